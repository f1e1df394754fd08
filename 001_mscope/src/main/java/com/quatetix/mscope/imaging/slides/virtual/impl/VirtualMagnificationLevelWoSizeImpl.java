package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;

/**
 * Special case for a VirtualMagnificationLevel without a known layer size.
 */
class VirtualMagnificationLevelWoSizeImpl extends AbstractVirtualMagnificationLevelImpl {

    /**
     * Instantiates a new virtual magnification level
     *
     * @param relativeMagnificationIndex the relative magnification index compared to the bottom layer.
     * @param magnification              the magnification in case of {@code MagnificationType.OPTICAL} or the virtual
     *                                   magnification in case of {@code MagnificationType.VIRTUAL}
     * @param micronsPerPixel            the microns per pixel
     */
    VirtualMagnificationLevelWoSizeImpl(final double relativeMagnificationIndex, final double magnification,
                                        final double micronsPerPixel) {
        // No layer size is stored. Extents are only available through getClippingArea, which needs
        // the image.
        super(relativeMagnificationIndex, magnification, micronsPerPixel);
    }

    /**
     * Implementation without layerSize.
     * Assumption that the relativeMagnificationIndex of this scaled layer corresponds to the given
     * referenceClippingArea
     *
     * @return the pixel area
     * @throws IllegalStateException if image has not been set yet.
     */
    @Override
    public PixelArea getClippingArea() {
        final ClientVirtualImage _image = getImage();
        final double _relativeMagnificationIndex = getRelativeMagnificationIndex();
        // Fails with a clear message instead of a NullPointerException when called before the
        // level is attached to an image.
        if (_image == null) {
            throw new IllegalStateException("Image has not been set yet");
        }
        // scale the clipping area to the given magnification!
        // in this case the relativeMagnificationIndex corresponds to the given referenceClippingArea
        return _image.getReferenceClippingArea().createScaledCopy(_relativeMagnificationIndex);
    }

}
