/*
 * Decodes the bytes held by a RawImage into a BufferedImage through ImageDecoder and pairs the
 * result with the same tag in a DecodedImage; any exception thrown by the decoder propagates to
 * the caller.
 */
package com.quatetix.mscope.imaging.idd.support;

import com.quatetix.mscope.imaging.decoding.ImageDecoder;

import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

/**
 * Decodes a {@link RawImage} into a {@link DecodedImage}.
 *
 * @param <T>
 *            the tag type
 */
public class DecodingProcess<T> implements com.quatetix.mscope.common.execution.Process<RawImage<T>, DecodedImage<T>>
{
    private static final Logger LOGGER = Logger.getLogger(DecodingProcess.class);

    @Override
    public DecodedImage<T> process(RawImage<T> input) throws Exception
    {
        if (input == null)
        {
            return null;
        }

        BufferedImage result = null;

        byte[] rawData = input.getRawData();
        // Null or zero-length bytes skip decoding, so a RawImage with an empty array still yields
        // a DecodedImage whose image is null but whose tag is kept.
        if (rawData != null && rawData.length > 0)
        {
            result = ImageDecoder.decode(rawData);
        }
        else if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Could not decode image, input contained no image data");
        }

        return new DecodedImage<>(result, input.getTag());
    }
}
