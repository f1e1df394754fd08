package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import com.quatetix.mscope.common.media.PixelDimension;

import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.ImageOutputStreamImpl;

/**
 * Crops an loaded image into tiles of certain size, re-encoding each of
 * it into a JPEG byte sequence using Java build-in ImageWriter.
 */
public class ImageCropper {

    // Size of cropped tiles
    private PixelDimension tileSize;
    // JPEG compression
    private float quality;

    /**
     * Loaded once when the cropper is built. Every crop cuts from this image, bounded by
     * sourceSize.
     */
    private BufferedImage source;
    private PixelDimension sourceSize;

    public ImageCropper(ImageSegment sourceSegment, PixelDimension tileSize, float quality) throws IOException {
        this.tileSize = tileSize;
        this.quality = quality;

        source = sourceSegment.getImage();
        sourceSize = sourceSegment.getSize();
    }

    /**
     * Crops and compresses tile at logical position tileX, tileY.
     * @param tileX X logical position
     * @param tileY Y logical position
     * @return Opaque byte array with JPEG representation of the cropped tile
     * @throws IOException In case of any file problems
     */
    public byte[] crop(int tileX, int tileY) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageWriter writer = null;
        try {
            // Edge tiles are clipped to the source. For example, with 512 tiles and a width of
            // 1300, tileX 2 gives x = 1024 and width = min(512, 276) = 276.
            int x = tileX * tileSize.getWidth();
            int y = tileY * tileSize.getHeight();
            int width = Math.min(tileSize.getWidth(), sourceSize.getWidth() - x);
            int height = Math.min(tileSize.getHeight(), sourceSize.getHeight() - y);
            // Uses the first registered JPEG writer. If there is none,
            // UnsupportedOperationException is thrown.
            Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName("JPEG");
            if (!it.hasNext()) {
                throw new UnsupportedOperationException("No JPEG writer available.");
            }

            writer = it.next();
            writer.setOutput(new IOSWrapper(baos));
            ImageWriteParam params = writer.getDefaultWriteParam();
            // ImageWriteParam applies the compression quality only in MODE_EXPLICIT. The quality
            // must be between 0 and 1.
            params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            params.setCompressionType("JPEG");
            params.setCompressionQuality(quality);
            // If a tile index lies past the source, the width or height is zero or less.
            // getSubimage then throws RasterFormatException, which is passed on.
            IIOImage image = new IIOImage(
                source.getSubimage(x, y, width, height),
                null,
                null);
            writer.write(null, image, params);
            return baos.toByteArray();
        } catch (RasterFormatException e) {
            throw e;
        } finally {
            if (writer != null) {
                writer.dispose();
            }
            baos.close();
        }
    }

    public void destroy() {
    }

    /**
     * Write-only output stream adapter for ImageWriter.setOutput().
     */
    private static class IOSWrapper extends ImageOutputStreamImpl implements ImageOutputStream {
        OutputStream outputStream;

        public IOSWrapper(OutputStream outputStream) {
            this.outputStream = outputStream;
        }

        @Override
        public void write(int b) throws IOException {
            outputStream.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            outputStream.write(b, off, len);
        }

        @Override
        public int read() throws IOException {
            throw new UnsupportedOperationException("Not supported");
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            throw new UnsupportedOperationException("Not supported");
        }
    }
}
