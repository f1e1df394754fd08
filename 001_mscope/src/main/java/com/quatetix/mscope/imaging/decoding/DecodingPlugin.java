package com.quatetix.mscope.imaging.decoding;

import com.quatetix.mscope.common.execution.action.Actionable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * The implementers need to be thread-safe
 */
public interface DecodingPlugin extends Actionable {

    /**
     * True if this plugin handles the named format. ImageDecoder uses it to select plugins for
     * format-based requests.
     */
    boolean canDecode(String type);

    boolean canDecode(byte[] imgData);

    boolean canDecode(File source) throws IOException;

    /**
     * Estimated memory in bytes. ImageDecoder combines estimates from several plugins with
     * Math.max, and MemoryCheckUtil compares the result against free heap.
     */
    long getMemoryRequirements(long width, long height);

    long  getMemoryRequirements(long imageWidth, long imageHeight, long targetWidth, long targetHeight);

    /**
     * Decoders should expect bad data, i.e. it's possible to get bytes which
     * claim to be in a certain format but where the header is corrupted or truncated.
     * @param imgData
     * @throws IOException
     */
    BufferedImage decode(byte[] imgData) throws IOException, DecodingException;

    /**
     * Decoders should expect bad data, i.e. it's possible to get a file which
     * claims to be in a certain format but where the header is corrupted or truncated.
     * @param source
     * @throws IOException
     */
    BufferedImage decode(File source) throws IOException, DecodingException;

    /**
     * Will decode the image directly to a size as close as possible to the target size.
     * Decoders should expect bad data, i.e. it's possible to get a file which
     * claims to be in a certain format but where the header is corrupted or truncated.
     * @param source
     * @param targetWidth
     * @param targetHeight
     * @throws IOException
     */
    BufferedImage decodeToTargetSize(File source, int targetWidth, int targetHeight)
            throws IOException, DecodingException;

    /**
     * ImageDecoder calls this only after canDecode(File) returned true for the same file.
     */
    public Dimension getImageDimensions(File source) throws IOException, DecodingException;

    /**
     *
     * @param source
     * @param imageWidth	Image's width in pixels.
     * @param imageHeight	Image's height in pixels.
     * @param targetWidth
     * @param targetHeight
     * @throws IOException
     */
    TargetSize getImageTargetDimensions(File source, int imageWidth, int imageHeight, int targetWidth, int targetHeight)
            throws IOException, DecodingException;

    /**
     * Variant that first reads the image's own size. AbstractDecodingPlugin implements it through
     * getImageDimensions.
     */
    TargetSize getImageTargetDimensions(File source, int targetWidth, int targetHeight) throws IOException, DecodingException;

    /**
     * Used in debug logging and in DecodingException messages.
     */
    String getDescription();

}
