/*
 * Provides the physical slide behind a singular virtual image: a digital slide of the given size
 * with a white background, holding exactly one bright-field image. The constructor creates that
 * image with itself as owner. destroy tears the image down before dropping the reference to it.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl.singular;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

import java.awt.Color;
import java.util.Arrays;

/**
 * see {@link SingularLevel}
 */
class SingularPhysicalSlide implements PhysicalSlide, Destroyable {

    private final MagnificationLevel magnificationLevel;
    private final PixelDimension slideSize;
    /**
     * Not final, so that destroy can clear it; SingularVirtualLayer reads it through
     * getPhysicalImage during its own construction, so it must still be set at that point.
     */
    private SingularPhysicalImage physicalImage;

    SingularPhysicalSlide(MagnificationLevel magnificationLevel, PixelDimension slideSize) {
        this.magnificationLevel = magnificationLevel;
        this.slideSize = slideSize;
        this.physicalImage = new SingularPhysicalImage(magnificationLevel, this);
    }

    @Override
    public MagnificationType getMagnificationType() {
        return MagnificationType.DIGITAL;
    }

    @Override
    public ZLevelType getZLevelType() {
        return ZLevelType.DEFAULT;
    }

    @Override
    public double getBottomMagnification() {
        return magnificationLevel.getMagnification();
    }

    @Override
    public double getBottomMicronsPerPixel() {
        // Returns 0 unless the level's pixel size is in microns.
        return magnificationLevel.isPixelSizeInMicrons()? magnificationLevel.getPixelSizeValue(): 0;
    }

    @Override
    public PixelDimension getSlideSize() {
        return slideSize;
    }

    @Override
    public Iterable<PhysicalImage> getImages() {
        return Arrays.asList(physicalImage);
    }

    @Override
    public int getImageCount() {
        return 1;
    }

    @Override
    public int getFluorescenceImageCount() {
        return 0;
    }

    @Override
    public int getBrightFieldImageCount() {
        // One bright-field image and no fluorescence image, matching the HR_BRIGHT_FIELD type that
        // the image reports.
        return 1;
    }

    @Override
    public Color getBackgroundColour() {
        return Color.WHITE;
    }

    /**
     * Call at most once: the image's layer is released first and then the image reference is
     * cleared, so a second call finds no image.
     */
    @Override
    public void destroy() {
        physicalImage.destroy();
        physicalImage = null;
    }

    public SingularPhysicalImage getPhysicalImage() {
        return physicalImage;
    }
}
