/*
 * Builds a VSI thumbnail by decoding the file directly as TIFF with JAI. It decodes the page index
 * returned by TIFFUtil.getPageOfMacroImage and turns that page into a BufferedImage. When the
 * decoded page's color model has a pixel size of 48 bits, it rebuilds the image with an adjusted
 * color model. The result is scaled down into the shared 128×128 box, and the file stream is
 * closed in every case.
 */
package com.quatetix.mscope.commonviewer.component.thumbnail.providers;

import com.quatetix.mscope.ems.imaging.virtual.util.tiff.TIFFUtil;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.File;

import javax.media.jai.NullOpImage;
import javax.media.jai.OpImage;
import javax.media.jai.PlanarImage;

/**
 * 用于建立Olympus VSI档案的缩略图供应商
 */
public class OlympusVSIThumbnailProvider extends AbstractThumbnailProvider {
    @Override
    public BufferedImage provideThumbnail(File file) throws Exception {
        // The stream is opened outside the try, so it is only closed once it was opened.
        SeekableStream s = new FileSeekableStream(file);
        try {
        // The null parameter uses the decoder's default TIFF settings.
        ImageDecoder dec = ImageCodec.createImageDecoder("tiff", s, null);
        // The same stream is passed to TIFFUtil to choose the page index.
        RenderedImage renderedImage = dec.decodeAsRenderedImage(TIFFUtil.getPageOfMacroImage(s));
        // Wrapping the page in a NullOpImage gives a PlanarImage, whose getAsBufferedImage
        // performs the conversion.
        PlanarImage sourceImage = new NullOpImage(renderedImage,null,OpImage.OP_IO_BOUND, null);
        BufferedImage bufferedImage = sourceImage.getAsBufferedImage();

        // recreate the buffered image for 48-bit images
        ColorModel colorModel = renderedImage.getColorModel();
        // Only pixels totalling exactly 48 bits take this branch; every other pixel size keeps the
        // converted image from the step above.
        if (colorModel.getPixelSize() == 48 ) {

          // The new model keeps the original color space, alpha, premultiplication, transparency
          // and data type, and declares 10 bits for each of three components.
          ColorModel colorModelAdjusted = new ComponentColorModel(renderedImage.getColorModel().getColorSpace(),
                  new int[] {10, 10, 10}, colorModel.hasAlpha(),colorModel.isAlphaPremultiplied(),
                  colorModel.getTransparency(), renderedImage.getSampleModel().getDataType());
          // copyData returns a writable copy of the whole image's raster for the new
          // BufferedImage.
          WritableRaster writableRaster = sourceImage.copyData();
          bufferedImage = new BufferedImage(
                  colorModelAdjusted,writableRaster,colorModel.isAlphaPremultiplied(),null);

        }

        // The full decoded page is scaled down only at the end.
        return PainterUtil.scaleDown(RAW_TARGET_WIDTH,RAW_TARGET_HEIGHT,bufferedImage);
        } finally {
            // The stream is closed on success and on any decode failure.
            s.close();
        }
    }
}
