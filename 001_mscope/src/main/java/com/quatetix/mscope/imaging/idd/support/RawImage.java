package com.quatetix.mscope.imaging.idd.support;

/**
 * Tagged byte array.
 *
 * @param <T>
 *            the tag type
 */
public class RawImage<T>
{
    /**
     * The array is stored and returned as given, not copied; it may be null or empty.
     */
    private final byte[] rawData;
    private final T tag;

    /**
     * Constructor.
     *
     * @param rawData
     *            the buffer of bytes
     * @param tag
     *            the image tag
     */
    public RawImage(byte[] rawData, T tag)
    {
        this.rawData = rawData;
        this.tag = tag;
    }

    public byte[] getRawData()
    {
        return rawData;
    }

    public T getTag()
    {
        return tag;
    }
}
