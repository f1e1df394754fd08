package com.quatetix.mscope.imaging.painting.painter;

import com.quatetix.mscope.common.media.PixelArea;

import java.awt.image.BufferedImage;

/**
 * Local container for the image we have currently in a tile, the location on the screen we want to draw it, and a
 * flag to indicate if its the final image (not a placeholder of some type)
 */
class PaintableImage {
    BufferedImage image;
    PixelArea location;
    boolean hasImageDataForPainting;
    boolean isFinalImageForLocation;

    /**
     * If we don't have an image to paint in a given tile, use this constructor so that we won't get confused with the
     * no image image.
     *
     * @param isFinalImageForLocation true if this is the final image to paint.
     */
    PaintableImage(boolean isFinalImageForLocation) {
        this.isFinalImageForLocation = isFinalImageForLocation;
        this.image = null;
        // Uses NO_PIXEL_AREA rather than null, so location is never null from this constructor.
        this.location = PixelArea.NO_PIXEL_AREA;
        this.hasImageDataForPainting = false;
    }

    /**
     * Used when we have a "real" image to paint
     *
     * @param image                the image to paint, or null if there is none
     * @param location             the location to paint the image in.
     * @param isFinalImageForLocation true if the image is the final image that should go in the location rather
     *                             than a placeholder image of some kind.
     */
    PaintableImage(BufferedImage image, PixelArea location, boolean isFinalImageForLocation) {
        this.image = image;
        this.location = location;
        this.isFinalImageForLocation = isFinalImageForLocation;
        // Comes from the image alone, so passing a null image here gives the same no-data state as
        // the other constructor, but with the given location.
        this.hasImageDataForPainting = image != null;
    }
}
