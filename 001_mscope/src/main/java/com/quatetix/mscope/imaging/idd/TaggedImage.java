package com.quatetix.mscope.imaging.idd;

import java.awt.image.BufferedImage;

/**
 * Image associated with an identifier
 */
public interface TaggedImage<T> {
    /**
     * @return the image (or null if the associated download has not yet occurred)
     */
    public BufferedImage getImage();

    /**
     * @return the server tag associated with the image (or null if it is not yet available)
     */
    public T getTag();
}
