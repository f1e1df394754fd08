/*
 * Declares the read-only view of a virtual slide image. It reports the image's magnification type
 * and z-level type, the physical slide behind it, whether it is clipped against a reference size,
 * and its magnification and z-levels. A layer is looked up either by a magnification level plus a
 * z-level, or by a relative magnification index plus a z-level. A shared empty instance gives
 * callers a non-null image with no levels at all.
 */
package com.quatetix.mscope.imaging.slides.virtual;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.virtual.structure.Image;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

import java.util.Collections;

public interface ClientVirtualImage extends Image<VirtualMagnificationLevel, VirtualZLevel> {

	/**
	 * Empty image with no levels: the collections are empty and the counts are zero. Every
	 * accessor that must return a single level or layer throws IllegalArgumentException, so
	 * callers should check the level counts before asking for the bottom or top level, or for a
	 * layer.
	 */
	ClientVirtualImage NO_CLIENT_VIRTUAL_IMAGE = new ClientVirtualImage() {
		@Override
		public MagnificationType getMagnificationType() {
			return MagnificationType.DIGITAL;
		}
		@Override
		public ZLevelType getZLevelType() {
			return ZLevelType.DEFAULT;
		}
		@Override
		public PhysicalSlide getPhysicalSlide() {
			return PhysicalSlide.NO_PHYSICAL_SLIDE;
		}
		@Override
		public boolean isClipped() {
			return false;
		}
		@Override
		public PixelArea getReferenceClippingArea() {
			return PixelArea.NO_PIXEL_AREA;
		}
		@Override
		public PixelDimension getReferenceSize() {
			return PixelDimension.NO_PIXEL_DIMENSION;
		}
		@Override
		public RelativeArea getClippingROI() {
			// It is not clipped, so the region of interest covers the whole relative area, and the
			// reference clipping area and size are the library's empty values.
			return RelativeArea.COMPLETE_RELATIVE_AREA;
		}
		@Override
		public VirtualLayer getLayer(MagnificationLevel magnificationLevel, ZLevel zLevel) {
			throw new IllegalArgumentException();
		}
		@Override
		public VirtualLayer getLayer(double relMagIdx, ZLevel zLevel) {
			throw new IllegalArgumentException();
		}
		@Override
		public Iterable<VirtualMagnificationLevel> getMagnificationLevels() {
			return Collections.emptyList();
		}
		@Override
		public VirtualMagnificationLevel getBottomMagnificationLevel() {
			throw new IllegalArgumentException();
		}
		@Override
		public VirtualMagnificationLevel getTopMagnificationLevel() {
			throw new IllegalArgumentException();
		}
		@Override
		public boolean hasMultipleMagnificationLevels() {
			return false;
		}
		@Override
		public int getMagnificationLevelCount() {
			return 0;
		}
		@Override
		public Iterable<VirtualZLevel> getZLevels() {
			return Collections.emptyList();
		}
		@Override
		public Iterable<VirtualZLevel> getZLevelsReversed() {
			return Collections.emptyList();
		}
		@Override
		public VirtualZLevel getBottomZLevel() {
			throw new IllegalArgumentException();
		}
		@Override
		public VirtualZLevel getTopZLevel() {
			throw new IllegalArgumentException();
		}
		@Override
		public boolean hasMultipleZLevels() {
			return false;
		}
		@Override
		public int getZLevelCount() {
			return 0;
		}
	};

	MagnificationType getMagnificationType();
	ZLevelType getZLevelType();
	PhysicalSlide getPhysicalSlide();

	boolean isClipped();
	PixelArea getReferenceClippingArea();
	PixelDimension getReferenceSize();
	RelativeArea getClippingROI();

	VirtualLayer getLayer(MagnificationLevel magnificationLevel, ZLevel zLevel);
	/**
	 * The relative magnification index is a double, so it can fall between the image's stored
	 * levels.
	 */
	VirtualLayer getLayer(double relMagIdx, ZLevel zLevel);

}
