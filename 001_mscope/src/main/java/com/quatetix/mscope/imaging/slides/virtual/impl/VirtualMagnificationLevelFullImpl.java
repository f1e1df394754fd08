package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;

/**
 * Implementation of a virtual magnification level based on a complete set of information.
 */
class VirtualMagnificationLevelFullImpl extends AbstractVirtualMagnificationLevelImpl {

    /**
     * Fixed at construction; the clipping area is always derived from this size.
     */
    private final PixelDimension layerSize;

    /**
     * Instantiates a new virtual magnification level
     *
     * @param relativeMagnificationIndex the relative magnification index compared to the bottom layer.
     * @param magnification              the magnification in case of {@code MagnificationType.OPTICAL} or the virtual
     *                                   magnification in case of {@code MagnificationType.VIRTUAL}
     * @param micronsPerPixel            the microns per pixel
     * @param layerSize                  the layer size
     */
    VirtualMagnificationLevelFullImpl(final double relativeMagnificationIndex, final double magnification,
                                      final double micronsPerPixel, final PixelDimension layerSize) {
        super(relativeMagnificationIndex, magnification, micronsPerPixel);
        this.layerSize = layerSize;
    }

    @Override
    public PixelArea getClippingArea() {
        // Applies the image's relative clipping ROI to this level's own layer size. Requires the
        // image to be set.
        return new PixelArea(getImage().getClippingROI(), layerSize);
    }
    
}
