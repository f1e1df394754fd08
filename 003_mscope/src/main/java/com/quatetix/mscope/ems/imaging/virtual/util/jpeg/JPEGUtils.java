/*
 * Converts between JPEG bytes and BufferedImage and writes JPEG files through the ImageIO plugin
 * registry. The byte-array reencode decodes with any registered reader, then hands the image to
 * the BufferedImage overload, which encodes with the first registered JPEG writer at an explicit
 * quality into an in-memory stream. The other conversions use ImageIO's default JPEG settings, and
 * writeJpegToFile checks the writer registry before writing.
 */
package com.quatetix.mscope.ems.imaging.virtual.util.jpeg;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.IOUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Common utility for jpeg files.
 */
public class JPEGUtils {

    /**
     * Format name for the writer lookup in checkJpegImageWriterAvailable.
     */
    private static final String JPEG_FORMAT_NAME = "JPEG";

    /**
     * ImageIO.read returns null when no reader recognises the bytes; that case becomes an
     * MScopeException rather than a null image passed on to the encoder.
     */
    public static byte[] reencode(byte[] tileData, float quality) throws IOException, MScopeException {

        BufferedImage tileImage = ImageIO.read(new ByteArrayInputStream(tileData));
        if (tileImage == null) {
            throw new MScopeException("Could not decode image");
        }
        return reencode(tileImage, quality);
    }

    /**
     * quality goes to ImageWriteParam.setCompressionQuality, which accepts 0.0 to 1.0 and throws
     * IllegalArgumentException outside that range.
     */
    public static byte[] reencode(BufferedImage tileImage, float quality) throws IOException, MScopeException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageOutputStream ios = new MemoryCacheImageOutputStream(baos);

        try {
            Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
            if (!writers.hasNext()) {
                throw new MScopeException("Cannot find image writer for JPEG format");
            }
            ImageWriter writer = writers.next();
            ImageWriteParam params = writer.getDefaultWriteParam();
            // Explicit mode must be set first, because setCompressionQuality throws
            // IllegalStateException in any other mode.
            params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            params.setCompressionQuality(quality);

            writer.setOutput(ios);
            // dispose sits in a finally block so the writer's resources are released even when
            // write throws.
            try {
                writer.write(null, new IIOImage(tileImage, null, null), params);
            } finally {
                writer.dispose();
            }
            // The memory-cached stream holds bytes until flushed, so without this flush
            // toByteArray could return a truncated image.
            ios.flush();
            baos.flush();
            return baos.toByteArray();
        } finally {
            IOUtil.quietlyClose(baos);
            ios.close();
        }
    }

    /**
     * Throws when no JPEG writer is registered.
     */
    private static void checkJpegImageWriterAvailable() throws MScopeException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(JPEG_FORMAT_NAME);
        if (!writers.hasNext()) {
            throw new MScopeException("Cannot find image writer for JPEG format");
        }
    }

    /**
     * Unlike reencode, this returns null when no reader recognises the bytes, so callers must
     * check.
     */
    public static BufferedImage convertByteArrayToBufferedImage(byte[] bytes) throws IOException {
        InputStream is = new ByteArrayInputStream(bytes);
        return ImageIO.read(is);
    }

    public static byte[] convertBufferedImageToByteArray(BufferedImage bufferedImage) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // ImageIO.write reports a missing or refusing writer by returning false rather than
        // throwing, so the result is checked here.
        if (!ImageIO.write(bufferedImage, "JPEG", baos)) {
            throw new IOException("No JPEG writer accepts this image");
        }
        baos.flush();
        byte[] imageAsBytes = baos.toByteArray();
        baos.close();
        return imageAsBytes;
    }

    /**
     * The registry check lets a missing JPEG writer surface as MScopeException, apart from the
     * IOException raised when a writer exists but refuses the image.
     */
    public static void writeJpegToFile(BufferedImage image, File file) throws IOException, MScopeException {
        checkJpegImageWriterAvailable();
        if (!ImageIO.write(image, "JPEG", file)) {
            throw new IOException("No JPEG writer accepts this image");
        }
    }

}
