package com.quatetix.mscope.imaging.slides.physical;

import com.quatetix.mscope.common.media.ReferenceGridDimension;
import com.quatetix.mscope.common.media.ReferenceGridLocation;

/**
 * PhysicalSlideUtils.compare orders images by bottom relative magnification index, larger first.
 */
public interface PhysicalImage extends Comparable<PhysicalImage> {

    /**
     * Zero stands for no emission wavelength.
     */
    double NO_EMISSION_WAVELENGTH = 0;
    /**
     * Equal to CHANNEL_MULTIPLIERS_MASK, with all 24 low bits set.
     */
    int NO_CHANNEL_MULTIPLIERS = 0xFFFFFF;
    int CHANNEL_MULTIPLIERS_MASK = 0xFFFFFF;

    /**
     * The index of this image.
     *
     * @return The index of this image
     */
    int getIndex();

    /**
     * The image/frame type enumeration
     *
     * @return The image/frame type enum
     */
    ImageType getImageType();

    /**
     * The image/frame description.
     *
     * @return The image/frame description
     */
    String getImageDescription();

    /**
     * The nominal magnification of this image.
     *
     * @return The nominal magnification
     */
    double getBottomMagnification();

    /**
     * The relative magnification index of the image.
     *
     * @return The relative magnification index
     */
    double getBottomRelativeMagnificationIndex();

    /**
     * The nominal microns per pixel value for the image.
     *
     * @return The nominal microns per pixel value
     */
    double getBottomMicronsPerPixel();

    /**
     * The image size in reference grid dimension units.
     *
     * @return The image size in reference grid dimension units
     */
    ReferenceGridDimension getReferenceGridImageSize();

    /**
     * The slide-relative image offset in reference grid location units.
     *
     * @return The image offset in reference grid location units
     */
    ReferenceGridLocation getReferenceGridImageOffset();

    /**
     * The picture export channel multipliers.
     *
     * @return The picture channel multipliers
     */
    int getChannelMultipliers();

    double getEmissionWavelength();

    /**
     * PhysicalSlideUtils.getNextLargestPhysicalLayer relies on these coming in descending relative
     * magnification index order.
     */
    Iterable<PhysicalLayer> getLayers();

    /**
     * The number of layers returned by getLayers.
     */
    int getLayerCount();

    PhysicalLayer getBottomLayer();

    PhysicalLayer getTopLayer();

    /**
     * The slide that owns this image.
     */
    PhysicalSlide getSlide();
}
