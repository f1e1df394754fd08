/*
 * Represents a virtual image with no content. Every count is zero, every iterable is empty, the
 * top and bottom getters return null, and both getLayer overloads throw. Its physical slide is
 * built anew on each call from fixed values.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.virtual.DestroyableVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

import java.awt.Color;
import java.util.Collections;

/**
 * Virtual image without any magnification levels, z-levels or layers.
 */
public class EmptyVirtualImageImpl implements DestroyableVirtualImage {
    @Override
    public void destroy() {}

    @Override
    public PixelDimension getReferenceSize() {
        return new PixelDimension();
    }

    @Override
    public RelativeArea getClippingROI() {
        // Reports the complete relative area, which agrees with isClipped returning false.
        return RelativeArea.COMPLETE_RELATIVE_AREA;
    }

    @Override
    public PixelArea getReferenceClippingArea() {
        // Built from the slide that getPhysicalSlide creates for this call, whose size is a
        // default-constructed PixelDimension.
        return new PixelArea(getPhysicalSlide().getSlideSize());
    }

    @Override
    public boolean isClipped() {
        return false;
    }

    @Override
    public VirtualMagnificationLevel getBottomMagnificationLevel() {
        // Null instead of a level, so callers must check getMagnificationLevelCount or guard
        // against null.
        return null;
    }

    @Override
    public int getMagnificationLevelCount() {
        return 0;
    }

    @Override
    public Iterable<VirtualMagnificationLevel> getMagnificationLevels() {
        return Collections.emptyList();
    }

    @Override
    public VirtualMagnificationLevel getTopMagnificationLevel() {
        return null;
    }

    @Override
    public boolean hasMultipleMagnificationLevels() {
        return false;
    }

    @Override
    public VirtualZLevel getBottomZLevel() {
        return null;
    }

    @Override
    public VirtualZLevel getTopZLevel() {
        return null;
    }

    @Override
    public int getZLevelCount() {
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
    public boolean hasMultipleZLevels() {
        return false;
    }

    @Override
    public MagnificationType getMagnificationType() {
        // DIGITAL, the same type the physical slide below reports.
        return MagnificationType.DIGITAL;
    }

    @Override
    public ZLevelType getZLevelType() {
        return ZLevelType.DEFAULT;
    }

    @Override
    public VirtualLayer getLayer(MagnificationLevel magnificationLevel, ZLevel zLevel) {
        // There are no layers, so this throws for any level and z-level, including null.
        throw new IllegalArgumentException();
    }

    @Override
    public VirtualLayer getLayer(double relMagIdx, ZLevel zLevel) {
        // Throws for any index, the same way as the other overload.
        throw new IllegalArgumentException();
    }

    @Override
    public PhysicalSlide getPhysicalSlide() {
        // A new anonymous slide is made on each call, with zero magnification, zero microns per
        // pixel, no images and a white background.
        return new PhysicalSlide() {
            @Override
            public double getBottomMagnification() { return 0; }
            @Override
            public double getBottomMicronsPerPixel() { return 0; }
            @Override
            public int getImageCount() { return 0; }
            @Override
            public int getFluorescenceImageCount() { return 0; }
            @Override
            public int getBrightFieldImageCount() { return 0; }
            @Override
            public Iterable<PhysicalImage> getImages() { return Collections.EMPTY_LIST; }
            @Override
            public MagnificationType getMagnificationType() { return MagnificationType.DIGITAL; }
            @Override
            public ZLevelType getZLevelType() { return ZLevelType.DEFAULT; }
            @Override
            public PixelDimension getSlideSize() { return new PixelDimension(); }
            @Override
            public Color getBackgroundColour() { return Color.WHITE; }
        };
    }
}
