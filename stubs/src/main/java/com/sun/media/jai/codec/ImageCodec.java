// Stand-in for JAI's com.sun.media.jai.codec.ImageCodec (JAI is served by no registry), written
// from the project's calls: makes a TIFF decoder that hands the work to jai-imageio's TIFF reader.
package com.sun.media.jai.codec;

import com.github.jaiimageio.impl.plugins.tiff.TIFFImageReaderSpi;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class ImageCodec {

    /**
     * A decoder of the named format ("tiff" only) over the stream. With a param that names a
     * directory by its offset, that directory is decoded instead of the page asked for.
     */
    public static ImageDecoder createImageDecoder(String name, final SeekableStream src, final TIFFDecodeParam param) {
        if (!"tiff".equalsIgnoreCase(name)) {
            throw new IllegalArgumentException("No decoder for the format " + name + " in this stand-in");
        }
        return new ImageDecoder() {
            @Override
            public RenderedImage decodeAsRenderedImage(int page) throws IOException {
                if (param != null && param.getIFDOffset() != null) {
                    page = pageAt(src, param.getIFDOffset());
                }
                ImageReader reader = new TIFFImageReaderSpi().createReaderInstance();
                ImageInputStream in = new SeekableImageInputStream(src);
                try {
                    reader.setInput(in);
                    return reader.read(page);
                } finally {
                    reader.dispose();
                }
            }
        };
    }

    private static int pageAt(SeekableStream src, long ifdOffset) throws IOException {
        int page = 0;
        for (TIFFDirectory dir = new TIFFDirectory(src, 0); dir.getIFDOffset() != ifdOffset; page++) {
            if (dir.getNextIFDOffset() == 0) {
                throw new IOException("No TIFF directory at offset " + ifdOffset);
            }
            dir = new TIFFDirectory(src, dir.getNextIFDOffset(), 0);
        }
        return page;
    }
}
