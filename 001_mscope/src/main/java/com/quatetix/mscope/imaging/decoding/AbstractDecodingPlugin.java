/*
 * Gives decoding plugins File-based defaults built on their other methods. Target dimensions come
 * from first reading the image's own dimensions, and decoding a file reads all its bytes into
 * memory and hands them to the byte-array decode.
 */
package com.quatetix.mscope.imaging.decoding;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractDecodingPlugin implements DecodingPlugin {

    @Override
    public TargetSize getImageTargetDimensions(File source, int targetWidth, int targetHeight)
            throws IOException, DecodingException {
        Dimension imageDimensions = getImageDimensions(source);
        return getImageTargetDimensions(source, imageDimensions.width, imageDimensions.height, targetWidth, targetHeight);
    }

    @Override
    public BufferedImage decode(File source) throws IOException, DecodingException {
        InputStream is = new FileInputStream(source);
        byte[] data;
        try {
            // The buffer is sized from available() and filled by one read. A shorter read throws
            // EOFException, and the finally block closes the stream on every path.
            data = new byte[is.available()];
            int read = is.read(data);
            if (read != data.length) {
                throw new EOFException("Could not read " + data.length + " bytes from " + source.getPath() + ", only read " + read);
            }
        } finally {
            is.close();
        }
        return decode(data);
    }

}
