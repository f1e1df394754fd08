package com.quatetix.mscope.imaging.painting.painter;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.tile.sets.TileSet;
import com.quatetix.mscope.imaging.util.DefaultTileSetCalculator;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Static helpers that paint virtual layers into BufferedImages and that resize, pad and recolour
 * images. The class holds no state.
 */
public class PainterUtil {
    private static final Logger LOGGER = Logger.getLogger(PainterUtil.class);

    /**
     * Paints the image for the <code>size</code> using a fixed factor that doesn't change.
     * The physical slide used must be the full-size image from which the <code>size</code>
     * will be obtained. The method works like this:
     * <ol>
     * <li>The default layer index of the virtual image is obtained</li>
     * <li>The default layer size is obtained</li>
     * <li>If the scaling factor between the default layer size and <code>size</code>
     * is calculated</li>
     * <li>The default layer is scaled by that factor</li>
     * <li>The scaled layer is painted</li>
     * </ol>
     */
    public static BufferedImage paintPreScaled(PixelDimension size, PhysicalSlide physicalSlide, ImageSelection imageSelection, TileProvider tileProvider) {
        ClientVirtualImage virtualImage = VirtualImageBuilder.getVirtualImage(physicalSlide);
        VirtualLayer virtualLayer = VirtualImageBuilder.getScaledDefaultVirtualLayer(size, virtualImage);
        return paint(new PixelArea(virtualLayer.getLayerSize()), virtualLayer, imageSelection, tileProvider);
    }

    /**
     * Paints the image for <code>size</code> using a var factor that depends
     * on the size of the resulting image. The physical slide used must be the
     * full-size image from which the <code>size</code> will be obtained. The
     * method works like this:
     * <ol>
     * <li>Find the magnification level for <code>size</code> using
     * {@link VirtualImageUtils#getMagnificationLevelForLayerSize} with ROUND_TOWARDS_BOTTOM</li>
     * <li>The image is painted with the default layer of that level, possibly in a layer
     * size that is bigger than <code>size</code></li>
     * <li>The result image is reduced step by step by halving to the <code>size</code>
     * (see {@link #scaleDown(int, int, BufferedImage)})</li>
     * </ol>
     */
    public static BufferedImage paintPostScaled(PixelDimension size, PhysicalSlide physicalSlide, ImageSelection imageSelection, TileProvider tileProvider) {
        ClientVirtualImage virtualImage = VirtualImageBuilder.getVirtualImage(physicalSlide);
        return paintPostScaled(size, virtualImage, imageSelection, tileProvider);
    }

    /**
     * Returns null when no magnification level fits size or when painting fails. scaleDown keeps
     * the aspect ratio and returns images that already fit unchanged, so a side of the result can
     * be smaller than size.
     */
    public static BufferedImage paintPostScaled(PixelDimension size, ClientVirtualImage virtualImage, ImageSelection imageSelection, TileProvider tileProvider) {
        /* 1. Find layer that is ceil equivalent of size.
         * 2. Render layer.
         * 3. Scale down.
         */
        VirtualMagnificationLevel magnificationLevel = VirtualImageUtils.getMagnificationLevelForLayerSize(size,
                                                                                                          SlideUtils.RoundingMode
                                                                                                                  .ROUND_TOWARDS_BOTTOM,
                                                                                                          virtualImage);
        try {
            if (magnificationLevel == null)
                return null;
            VirtualLayer virtualLayer = magnificationLevel.getDefaultLayer();
            BufferedImage image = paint(new PixelArea(virtualLayer.getLayerSize()), virtualLayer, imageSelection, tileProvider);
            if (image == null)
                return null;
            image = scaleDown(size.getWidth(), size.getHeight(), image);
            return image;
        } finally {
            // Runs on every exit, including both null returns and any exception.
            System.gc();
        }
    }

    /**
     * Paints the image for the virtualLayer using the area as a ROI
     */
    public static BufferedImage paint(PixelArea area, VirtualLayer virtualLayer, ImageSelection imageSelection, TileProvider tileProvider) {
        // Returns null only for an MScopeException; other exceptions propagate. Pixel (0,0) of the
        // result is the area's upper-left corner in the layer.
        BufferedImage image;
        try {
            // create blank image
            image = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
            // fill in background, so that missing tiles don't stand out
            fillBackground(image, virtualLayer, imageSelection);
            // get tile sets
            TileSet tileSet = new DefaultTileSetCalculator().calculateTileSelections(virtualLayer, area, imageSelection);
            // paint each tile
            final LevelPainter lp = LevelPainterFactory.getLevelPainter(virtualLayer, tileSet, area, tileProvider);
            // Tiles are painted after the background fill, so any tile that is not painted keeps
            // the background colour.
            lp.paintTiles(image);
        } catch (MScopeException e) {
            LOGGER.warn("Could not paint image", e);
            image = null;
        }

        return image;
    }

    /**
     * Paints clippingROI unrotated. Rotates it about the ROI centre into an image sized by
     * bbClippingROI within the rotated layer's bounding box. Then shrinks the result to fit the
     * max target size, keeping its aspect ratio.
     */
    public static BufferedImage paint(
            VirtualLayer virtualLayer,
            RelativeArea clippingROI,
            RelativeArea bbClippingROI,
            Rotation rotation,
            ImageSelection imageSelection,
            int maxTargetWidth,
            int maxTargetHeight,
            TileProvider tileProvider) {

        PixelDimension layerSize = virtualLayer.getLayerSize();

        // Paint the clipped ROI without any rotation in a temporary image.
        // The painted tiles will paint bigger than the ROI, with tiles outside the image
        // containing a background color.
        BufferedImage bbImage = PainterUtil.paint(new PixelArea(clippingROI, layerSize), virtualLayer, imageSelection, tileProvider);
        if (bbImage == null)
            return null;

        PixelArea area = new PixelArea(bbClippingROI, AffineTransformUtils.getBoundingBoxDimension(layerSize, rotation));
        PixelDimension size = area.getDimension();
        BufferedImage image = new BufferedImage(size.getWidth(), size.getHeight(), BufferedImage.TYPE_INT_RGB);

        // Rotate the image.
        Graphics2D g2d = image.createGraphics();
        PixelLocation center = new PixelArea(clippingROI, layerSize).getCenter();
        // As we removed the area.getUpperLeft() offset during paint we need to translate the canvas.
        int x = center.getX() - (int) (((double) size.getWidth() / 2) + 0.5);
        int y = center.getY() - (int) (((double) size.getHeight() / 2) + 0.5);
        AffineTransform transform = (x == 0 && y == 0)?
                                            new AffineTransform():
                                            AffineTransform.getTranslateInstance(-x, -y);
        // concatenate applies the rotation to points before the translation, so the turn happens
        // about the ROI centre in layer coordinates.
        if (rotation != Rotation.NO_ROTATION)
            transform.concatenate(AffineTransform.getRotateInstance(- rotation.theta, center.getX(), center.getY()));
        g2d.setTransform(transform);

        // Paint into the ROI, so it looks right.
        // The BBClipping gives us nearly the same image, but needs more image memory.
        g2d.drawImage(bbImage, new PixelArea(clippingROI, layerSize).getX(), new PixelArea(clippingROI, layerSize).getY(), null);
        g2d.dispose();

        // Scale down to the target dimensions.
        image = PainterUtil.scaleDown(maxTargetWidth, maxTargetHeight, image);

        return image;
    }

    /**
     * Convenience method that returns a scaled instance of the provided {@code BufferedImage},
     * keeping its aspect ratio. Images that already fit are returned unchanged.
     *
     * @param rawTargetWidth the desired width of the scaled instance, in pixels.
     * @param rawTargetHeight the desired height of the scaled instance, in pixels.
     * @return a scaled version of the original {@code BufferedImage}.
     */
    public static BufferedImage scaleDown(int rawTargetWidth,
            int rawTargetHeight, BufferedImage source) {
        int targetWidth;
        int targetHeight;

        // A ratio above 1 means the source is larger than the target on that side.
        final double x = (double)source.getWidth() / (double)rawTargetWidth;
        final double y = (double)source.getHeight() / (double)rawTargetHeight;
        if (x <= 1 && y <= 1)
            return source;
        // The larger ratio limits the size. For example, source 1000x400 and target 200x200 give
        // x=5 and y=2, so the result is 200 by floor(200*0.4)=80.
        if (x > y) {
            // Set to target width and scale down the height according to the larger factor x.
            targetWidth = rawTargetWidth;
            targetHeight = (int)Math.floor(rawTargetHeight * (y / x));
        } else {
            // Set to target height and scale down the width according to the larger factor y.
            targetWidth = (int)Math.floor(rawTargetWidth * (x / y));
            targetHeight = rawTargetHeight;
        }

       BufferedImage bufferedImage = source;
       BufferedImage scratchImage = null;
       Graphics2D g2d = null;

        int w = bufferedImage.getWidth();
        int h = bufferedImage.getHeight();
        int width = source.getWidth();
        int height = source.getHeight();

        // getType() is 0 (TYPE_CUSTOM) for nonstandard images, and new BufferedImage rejects that
        // type, so a 3-byte BGR buffer is used instead.
        int type = source.getType() > 0 ? source.getType() : BufferedImage.TYPE_3BYTE_BGR;

        do {
            // Each pass at most halves each side and never goes below the target. For example,
            // 1000x400 to 200x80 passes through 500x200, 250x100 and 200x80.
            width = Math.max(width / 2, targetWidth);
            height = Math.max(height / 2, targetHeight);

            if (scratchImage == null) {
                // Use a single scratch buffer for all iterations and then copy
                // to the final, correctly-sized image before returning
                scratchImage = new BufferedImage(width, height, type);
                g2d = scratchImage.createGraphics();
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                        RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            }
            // The scratch image keeps its first-pass size, so later passes read and write only its
            // upper-left w x h region.
            g2d.drawImage(bufferedImage, 0, 0, width, height, 0, 0, w, h, null);

            w = width;
            h = height;
            bufferedImage = scratchImage;
        } while (width > targetWidth || height > targetHeight);

        g2d.dispose();

        // After a single pass the scratch already has the target size. A mismatch only occurs when
        // more passes ran, and then the upper-left target-sized corner is copied out.
        if (bufferedImage.getWidth() != targetWidth || bufferedImage.getHeight() != targetHeight) {
            scratchImage = new BufferedImage(targetWidth, targetHeight, type);
            g2d = scratchImage.createGraphics();
            g2d.drawImage(bufferedImage, 0, 0, null);
            g2d.dispose();
            bufferedImage = scratchImage;
        }

        return bufferedImage;
    }

    public static BufferedImage getPaddedCenteredImage(BufferedImage image, PixelDimension newSize) {
        return getPaddedCenteredImage(image, newSize, Color.WHITE);
    }

    public static BufferedImage getPaddedCenteredImage(BufferedImage image, PixelDimension newSize, Color backgroundColor) {
        // image must have a standard type, because the constructor rejects TYPE_CUSTOM.
        BufferedImage newImage = new BufferedImage(newSize.getWidth(), newSize.getHeight(), image.getType());
        Graphics2D g = newImage.createGraphics();
        g.setPaint(backgroundColor);
        g.fillRect(0, 0, newSize.getWidth(), newSize.getHeight());
        // The offsets are negative when the image is larger than newSize, which crops it evenly.
        // For example, a width of 100 in 120 is drawn at x=10.
        g.drawImage(image, (newSize.getWidth() - image.getWidth()) / 2, (newSize.getHeight() - image.getHeight()) / 2,
                    null);
        g.dispose();
        return newImage;
    }

    public static void fillImage(BufferedImage image, Color fillColor) {
        Graphics2D g2d = image.createGraphics();
        g2d.setColor(fillColor);
        g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
        g2d.dispose();
    }

    /**
     * @return the area of the tile at column x and row y, clipped to the bounds of the layer.
     */
    public static PixelArea getDefaultTileArea(int x, int y, VirtualSegment segment) {
        PhysicalLayer physicalLayer = segment.getPhysicalLayer();
        PixelDimension tileSize = physicalLayer.getTileSize();
        PixelDimension overlap = physicalLayer.getTileOverlap();
        PixelDimension layerSize = physicalLayer.getLayerSize();

        // Tiles advance by tile size minus overlap, and the last tile is cut at the layer edge.
        // For example, tile 256, overlap 2, layer width 1000 and x=3 give offset 762 and width
        // 238.
        int offsetX = x * (tileSize.getWidth() - overlap.getWidth());
        int offsetY = y * (tileSize.getHeight() - overlap.getHeight());

        int effWidth = Math.min(offsetX + tileSize.getWidth(), layerSize.getWidth()) - offsetX;
        int effHeight = Math.min(offsetY + tileSize.getHeight(), layerSize.getHeight()) - offsetY;
        return PixelArea.createForUpperLeftAndDimension(offsetX, offsetY, effWidth, effHeight);
    }

    /**
     * Fills the background with neutral color before it tiling since
     * some images may not have tiles in every coordinate (e.g. smaller images
     * within the slide.
     */
    public static void fillBackground(BufferedImage image, VirtualLayer layer, ImageSelection imageSelection) {
        // Check if there is a background color;
        Color bg = layer.getImage().getPhysicalSlide().getBackgroundColour();

        // A slide background colour always takes precedence over the default chosen from segment
        // image types.
        Graphics2D graphics2D = image.createGraphics();

        // a background color was provideds
        if (bg != null) {
            graphics2D.setColor(bg);
        } else {
            // If no background was described, check if the slide has any HR fluoro images
            // Create black image background if there are HR fluoro images, else we create
            // white colored background.
            graphics2D.setColor(getDefaultBackgroundColor(layer, imageSelection));
        }

        graphics2D.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics2D.dispose();
    }

    private static Color getDefaultBackgroundColor(VirtualLayer layer, ImageSelection imageSelection) {
        // Only the first active segment decides. With no active segments the background is white.
        Iterator<VirtualSegment> it = imageSelection.getActiveSegments(layer).iterator();

        if (it.hasNext()) {
            VirtualSegment firstSegment = it.next();

            if (firstSegment.getImageType() == ImageType.HR_FLUORESCENCE) {
                return Color.BLACK;
            }
        }

        return Color.WHITE;
    }

    /**
     * Returns a copy of the image with alpha channel in which pixels matching alphaColour
     * are made nearly transparent.
     */
    public static BufferedImage setAlphaFromColor(BufferedImage image, Color alphaColour) {
        // getRGB includes alpha, so only pixels whose full ARGB value matches are changed. After
        // an opaque image is drawn, every pixel has alpha 255.
        final int alphaColourRGB = alphaColour.getRGB();

        final BufferedImage alphaImage = getCompatibleImageWithAlpha(image);

        final Graphics2D g2d = alphaImage.createGraphics();

        final int width = alphaImage.getWidth();
        final int height = alphaImage.getHeight();
        final WritableRaster raster = alphaImage.getRaster();

        // The copy must be drawn before the loop, because the loop reads colours back from
        // alphaImage. Band 3 is alpha in both target types, and a sample of 1 out of 255 leaves
        // matches nearly, not fully, transparent.
        g2d.drawImage(image, 0, 0, null);

        // iterate through all pixels and compare color values to the alphaColour;
        // set alpha to 1 if identical
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                if (alphaImage.getRGB(x, y) == alphaColourRGB)
                    raster.setSample(x, y, 3, 1);

        return alphaImage;
    }

    /**
     * multipliers packs 0xRRGGBB in the layout getRGB uses, and bits above 23 are ignored. Each
     * component is scaled by m/255, so 200 with multiplier 128 gives 100, and 0xFFFFFF leaves
     * values unchanged.
     */
    public static BufferedImage multiplyChannels(BufferedImage image, int multipliers) {
        final BufferedImage alphaImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_3BYTE_BGR);

        final Graphics2D g2d = alphaImage.createGraphics();

        final int width = alphaImage.getWidth();
        final int height = alphaImage.getHeight();
        final WritableRaster raster = alphaImage.getRaster();
        int bm = multipliers & 0xff;
        int gm = ((multipliers >> 8) & 0xff);
        int rm = ((multipliers >> 16) & 0xff);

        g2d.drawImage(image, 0, 0, null);

        // iterate through all pixels and multiply the channels by the respective multiplier.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Reads from the source image, and every sample written below replaces what
                // drawImage put there.
                // The raster's bands are red, green, blue, whatever the byte order of the type.
                int rgb = image.getRGB(x, y);
                raster.setSample(x, y, 0, ((rgb >> 16) & 0xff) * rm / 255);
                raster.setSample(x, y, 1, ((rgb >> 8) & 0xff) * gm / 255);
                raster.setSample(x, y, 2, (rgb & 0xff) * bm / 255);
            }
        }

        return alphaImage;
    }

    private static String ts(int[] data) {
        StringBuilder s = new StringBuilder();
        for (int x : data) {
            if (s.length() > 0)
                s.append('-');
            s.append(x);
        }
        return s.toString();
    }

    /**
     * Colours the image according to the given emission wavelength.
     *
     * Modifies image in place. It's advisable to call this function only on images that have
     * been freshly generated, e.g. using a TileProvider or by converting a 1-channel image
     * into a RGB image.
     */
    public static BufferedImage applyFluorescence(BufferedImage image, double emissionWavelength) {
        // Requires 3 bands of 8 bits each, no alpha and sRGB. The byte data type is checked
        // further down.
        verifyFluorescenceCompatibleImage(image);

        double[] factors = getFactors(emissionWavelength);

        int colourIdxOffset;

        // Uses the same 490 and 580 breakpoints as getFactors.
        if (emissionWavelength < 490.0) // violet => use blue channel for intensity of light at varying wavelength
            colourIdxOffset = 0;
        else if (emissionWavelength < 580.0) // green => use green channel for intensity of light at varying wavelength
            colourIdxOffset = 1;
        else // red => use red channel for intensity of light at varying wavelength
            colourIdxOffset = 2;

        final int width = image.getWidth();
        final int height = image.getHeight();
        final DataBuffer db = image.getRaster().getDataBuffer();

        // expected type is byte => 8bit per color channel => safe to cast to int.
        if (db.getDataType() != DataBuffer.TYPE_BYTE)
            throw new IllegalArgumentException("Input image has to be of type BYTE for fluorescence coloring to be applied, but is " + db.getDataType() + ".");

        byte[] data = ((DataBufferByte) db).getData();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Expects 3 bytes per pixel, blue first, with no padding between rows.
                int p = (y * width + x) * 3;
                // For example, at 520 nm the factors are {0.143, 1, 0}. A green value of 100
                // becomes 100.5 and gives red 14, green 100 and blue 0.
                double srcValue = (data[p + colourIdxOffset] & 0xFF);

                // add 0.5 to avoid precision problems
                srcValue += 0.5;

                // data[p] = blue; data[p + 1] = green; data[p + 2] = red;

                int v = (int) (srcValue * factors[2]);
                // The cap is needed because srcValue can reach 255.5 and the red factor exceeds 1
                // below 380 nm. (byte)255 stores 0xFF.
                data[p] = (byte) (v < 255 ? v : 255);

                v = (int) (srcValue * factors[1]);
                data[p + 1] = (byte) (v < 255 ? v : 255);

                v = (int) (srcValue * factors[0]);
                data[p + 2] = (byte) (v < 255 ? v : 255);
            }
        }
        return image;
    }

    public static void verifyFluorescenceCompatibleImage(BufferedImage image) {
        final SampleModel sm = image.getSampleModel();
        final ColorModel cm = image.getColorModel();

        if (sm.getNumBands() != 3 || cm.getColorSpace().getNumComponents() != 3) {
            throw new RuntimeException("Input image has to have 3 color channels / data bands, has " + sm
                    .getNumBands() + " bands and " + cm
                    .getColorSpace().getNumComponents() + " color components.");
        }

        if (sm.getSampleSize(0) != 8 || sm.getSampleSize(1) != 8 || sm.getSampleSize(2) != 8) {
            throw new RuntimeException("Input image must be 8bit for every color channel, is " + sm
                    .getSampleSize(0) + "-" + sm.getSampleSize(1) + "-" + sm.getSampleSize(2) + ".");
        }

        if (cm.isAlphaPremultiplied() || cm.hasAlpha())
            throw new RuntimeException("Input image must not have alpha channel.");

        if (!cm.getColorSpace().isCS_sRGB())
            throw new RuntimeException("Input image must be in the sRGB colour space.");
    }

    /**
     * Returns {red, green, blue} weights that are piecewise linear and meet at each breakpoint.
     * For example, 465 gives {0, 0.5, 1}. Below 380 the red weight exceeds 1.
     */
    private static double[] getFactors(double emissionWavelength) {
        double[] factors;
        if (emissionWavelength < 440.0)
            factors = new double[]{-1.0 * (emissionWavelength - 440.0) / 60.0, 0.0, 1.0};
        else if (emissionWavelength < 490.0)
            factors = new double[]{0.0, (emissionWavelength - 440.0) / 50.0, 1.0};
        else if (emissionWavelength < 510.0)
            factors = new double[]{0.0, 1.0, -1.0 * (emissionWavelength - 510.0) / 20.0};
        else if (emissionWavelength < 580.0)
            factors = new double[]{(emissionWavelength - 510.0) / 70.0, 1.0, 0.0};
        else if (emissionWavelength < 645.0)
            factors = new double[]{1.0, -1.0 * (emissionWavelength - 645.0) / 65.0, 0.0};
        else
            factors = new double[]{1.0, 0.0, 0.0};
        return factors;
    }

    /**
     * Gets a compatible image of same size that supports alpha channel.
     */
    public static BufferedImage getCompatibleImageWithAlpha(BufferedImage image) {
        int type;
        // Only TYPE_3BYTE_BGR keeps a byte layout. Every other type, including custom types,
        // becomes TYPE_INT_ARGB.
        switch (image.getType()) {
            case BufferedImage.TYPE_3BYTE_BGR:
                type = BufferedImage.TYPE_4BYTE_ABGR;
                break;
            default:
                type = BufferedImage.TYPE_INT_ARGB;
                break;
        }
        return new BufferedImage(image.getWidth(), image.getHeight(), type);
    }
    
    /**
     * Gets a compatible image of same size that does not support alpha channel.
     */
    public static BufferedImage getCompatibleImageWithNoAlpha(BufferedImage image) {
        int type;
        // Only TYPE_4BYTE_ABGR keeps a byte layout. Every other type becomes TYPE_INT_RGB.
        switch (image.getType()) {
            case BufferedImage.TYPE_4BYTE_ABGR:
                type = BufferedImage.TYPE_3BYTE_BGR;
                break;
            default:
                type = BufferedImage.TYPE_INT_RGB;
                break;
        }
        return new BufferedImage(image.getWidth(), image.getHeight(), type);
    }

    /**
     * Checks if the image has alpha channel
     */
    public static boolean hasAlpha(BufferedImage image) {
        ColorModel cmImage = image.getColorModel();
        return cmImage.hasAlpha();
    }

    /**
     * Converts an image with alpha channel to compatible image with no alpha channel, replacing alpha with the
     * specified fill color and return the converted image.
     */
    public static BufferedImage getImageWithNoAlpha(BufferedImage image, Color fillColor, BufferedImage convertedImage) {
        // The fill comes first, so transparent source pixels blend over fillColor. convertedImage
        // must be at least the source size; it is modified and returned.
        int width = image.getWidth();
        int height = image.getHeight();

        Graphics2D g2d = convertedImage.createGraphics();
        g2d.setColor(fillColor);
        g2d.fillRect(0, 0, width, height);                          // fill with alpha color
        g2d.drawImage(image, null, 0, 0);                           // image with alpha is converted and drawn
        g2d.dispose();

        return convertedImage;
    }
    
    /**
     * Converts an image with alpha channel to compatible image with no alpha, replacing alpha with the
     * specified fill color and return the converted image.
     */
    public static BufferedImage getImageWithNoAlpha(BufferedImage image, Color fillColor) {
        BufferedImage convertedImage = getCompatibleImageWithNoAlpha(image);
        return getImageWithNoAlpha(image, fillColor, convertedImage);
    }

    /**
     * Converts an image with alpha channel to image with no alpha, replacing alpha with the
     * specified fill color and return the converted image.
     */
    public static BufferedImage getImageWithNoAlpha(BufferedImage image, Color fillColor, int type) {
        int width = image.getWidth();
        int height = image.getHeight();
        BufferedImage convertedImage = new BufferedImage(width, height, type);

        return getImageWithNoAlpha(image, fillColor, convertedImage);
    }
}
