/*
 * Acts as the only physical image of a singular physical slide, answering fixed values for index,
 * type, reference grid and channels. Its magnification figures come from the magnification level
 * it is given. It creates its one physical layer in the constructor and passes itself, so the
 * layer can reach the slide through getSlide. destroy drops that layer, after which the layer
 * getters return null.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl.singular;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.ReferenceGridDimension;
import com.quatetix.mscope.common.media.ReferenceGridLocation;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

import java.util.Arrays;

/**
 * see {@link SingularLevel}
 */
class SingularPhysicalImage implements PhysicalImage, Destroyable {

    /**
     * Source of the bottom magnification, the relative index and the microns per pixel.
     */
    private final MagnificationLevel magnificationLevel;
    private final PhysicalSlide physicalSlide;
    private PhysicalLayer physicalLayer;

    SingularPhysicalImage(MagnificationLevel magnificationLevel, PhysicalSlide physicalSlide) {
        this.magnificationLevel = magnificationLevel;
        this.physicalSlide = physicalSlide;
        // Passes this before construction finishes; the layer only stores the reference and calls
        // getSlide later, when it is asked for sizes.
        this.physicalLayer = new SingularPhysicalLayer(magnificationLevel, this);
    }

    @Override
    public int compareTo(PhysicalImage o) {
        return PhysicalSlideUtils.compare(this, o);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public ImageType getImageType() {
        return ImageType.HR_BRIGHT_FIELD;
    }

    @Override
    public String getImageDescription() {
        return "";
    }

    @Override
    public double getBottomMagnification() {
        return magnificationLevel.getMagnification();
    }

    @Override
    public double getBottomRelativeMagnificationIndex() {
        return magnificationLevel.getRelativeMagnificationIndex();
    }

    @Override
    public double getBottomMicronsPerPixel() {
        // Yields 0 whenever the level's pixel size is not in microns, which is always the case for
        // the level built by SingularLevel.
        return magnificationLevel.isPixelSizeInMicrons()? magnificationLevel.getPixelSizeValue(): 0;
    }

    @Override
    public ReferenceGridDimension getReferenceGridImageSize() {
        return PhysicalSlideUtils.DEFAULT_REFERENCE_DIMENSION;
    }

    @Override
    public ReferenceGridLocation getReferenceGridImageOffset() {
        return PhysicalSlideUtils.DEFAULT_REFERENCE_ORIGIN;
    }

    @Override
    public int getChannelMultipliers() {
        return NO_CHANNEL_MULTIPLIERS;
    }

    @Override
    public double getEmissionWavelength() {
        return 0;
    }

    @Override
    public Iterable<PhysicalLayer> getLayers() {
        // After destroy, the list holds a single null element.
        return Arrays.asList(physicalLayer);
    }

    @Override
    public int getLayerCount() {
        return 1;
    }

    @Override
    public PhysicalLayer getBottomLayer() {
        return physicalLayer;
    }

    @Override
    public PhysicalLayer getTopLayer() {
        return physicalLayer;
    }

    @Override
    public PhysicalSlide getSlide() {
        return physicalSlide;
    }

    /**
     * Only clears the layer reference; the slide and the magnification level stay set.
     */
    @Override
    public void destroy() {
        physicalLayer = null;
    }

    public PhysicalLayer getPhysicalLayer() {
        return physicalLayer;
    }
}
