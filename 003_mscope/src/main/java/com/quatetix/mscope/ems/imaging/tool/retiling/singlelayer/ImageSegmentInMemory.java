/*
 * Holds an already decoded BufferedImage with its declared size and answers every query from the
 * stored values.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import com.quatetix.mscope.common.media.PixelDimension;

import java.awt.image.BufferedImage;

public class ImageSegmentInMemory implements ImageSegment {

    private final PixelDimension size;
    private final BufferedImage image;

    public ImageSegmentInMemory(PixelDimension size, BufferedImage image) {
        // Rejects a size that differs from the image's real dimensions, so getSize and getImage
        // always agree; the message lists both.
        if (size.getWidth() != image.getWidth() || size.getHeight() != image.getHeight())
            throw new IllegalArgumentException("" + size + " " + image.getWidth() + " " + image.getHeight());
        this.size = size;
        this.image =  image;
    }

    @Override
    public BufferedImage getImage() {
        return image;
    }

    @Override
    public int getHeight() {
        return size.getHeight();
    }

    @Override
    public int getWidth() {
        return size.getWidth();
    }

    @Override
    public PixelDimension getSize() {
        return size;
    }

}
