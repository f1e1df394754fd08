package com.quatetix.mscope.imaging.idd.support;

import com.quatetix.mscope.imaging.idd.TaggedImage;

import java.awt.image.BufferedImage;

/**
 * Tagged buffered image.
 *
 * @param <T>
 *            the tag type
 */
public class DecodedImage<T> implements TaggedImage<T>
{
    /**
     * The image may be null: DecodingProcess builds a DecodedImage with a null image when the raw
     * data is null or empty.
     */
    private final BufferedImage image;
    private final T tag;

    /**
     * Constructor.
     *
     * @param image
     *            the image
     * @param tag
     *            the tag
     */
    public DecodedImage(BufferedImage image, T tag)
    {
        this.image = image;
        this.tag = tag;
    }

    @Override
    public BufferedImage getImage()
    {
        return image;
    }

    @Override
    public T getTag()
    {
        return tag;
    }
}
