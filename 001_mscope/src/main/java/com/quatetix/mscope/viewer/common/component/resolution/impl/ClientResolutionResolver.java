/*
 * Lists the magnification levels at which a region of interest can be offered, each paired with
 * the pixel size the region would have at that level. The region is first measured in pixels on
 * the current canvas. It is then rescaled for every magnification level of the displayed image.
 * The displayed layer's own level is added when it is not already present. A
 * ROISelectorLevelConstraint filters every candidate before it enters the list.
 */
package com.quatetix.mscope.viewer.common.component.resolution.impl;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.viewer.common.component.resolution.ResolutionResolver;
import com.quatetix.mscope.viewer.component.export.common.ROISelectorLevelConstraint;

import java.util.LinkedList;
import java.util.List;

public class ClientResolutionResolver implements ResolutionResolver {

	private final ROISelectorLevelConstraint constraint;

	public ClientResolutionResolver(final ROISelectorLevelConstraint constraint) {
		this.constraint = constraint;
	}

	@Override
	public Iterable<Tuple2<MagnificationLevel, PixelDimension>> getAvailableMagnificationLevels(
			final RelativeArea boundingBoxRoi, final PaintedImagePosition displayedImagePosition) {

		// Pixel size of the region on the current canvas; every size in the result is derived from
		// this one.
		final PixelDimension absDim = new PixelDimension(boundingBoxRoi,
				displayedImagePosition.getCanvasSize());

		final List<Tuple2<MagnificationLevel, PixelDimension>> resolutions = new LinkedList<Tuple2<MagnificationLevel, PixelDimension>>();
		final VirtualLayer layer = displayedImagePosition.getLayer();
		for (final VirtualMagnificationLevel magnificationLevel : layer.getImage()
				.getMagnificationLevels()) {
			addResolution(layer.getSibling(magnificationLevel), absDim, displayedImagePosition,
					resolutions);
		}
		// Levels are matched by relative magnification index. The list holds only levels that
		// passed the constraint, so a displayed level rejected as a sibling is tried again here,
		// appended last with a scale factor of 1.
		if (!ClientResolutionResolver.containsMagnificationLevel(displayedImagePosition.getLayer()
				.getMagnificationLevel(), resolutions)) {
			addResolution(layer, absDim, displayedImagePosition, resolutions);
		}

		return resolutions;
	}

	private void addResolution(final VirtualLayer layer, final PixelDimension absDim,
			final PaintedImagePosition displayedImagePosition,
			final List<Tuple2<MagnificationLevel, PixelDimension>> resolutions) {
		// The factor is target index over displayed index: a sibling at index 4, viewed from a
		// layer at index 2, scales the canvas size by 4 / 2 = 2.
		final PixelDimension labelDimensions = absDim.scale(layer.getRelativeMagnificationIndex()
				/ displayedImagePosition.getLayer().getRelativeMagnificationIndex());
		// NO_CONSTRAINT accepts every level without calling isConstraintMet.
		if (this.constraint == ROISelectorLevelConstraint.NO_CONSTRAINT
				|| this.constraint.isConstraintMet(layer, labelDimensions)) {
			resolutions.add(new Tuple2<MagnificationLevel, PixelDimension>(layer
					.getMagnificationLevel(), labelDimensions));
		}
	}

	private static boolean containsMagnificationLevel(final MagnificationLevel magnificationLevel,
			final Iterable<Tuple2<MagnificationLevel, PixelDimension>> levels) {
		for (final Tuple2<? extends MagnificationLevel, ?> level : levels) {
			if (level._1.getRelativeMagnificationIndex() == magnificationLevel
					.getRelativeMagnificationIndex()) {
				return true;
			}
		}
		return false;
	}
}
