package com.quatetix.mscope.imaging;

import com.quatetix.mscope.common.MathUtils;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * The Class ImageUtil.
 */
public class ImageUtil {
    
    /** The Constant ALL_IMAGES_SELECTION_STRING used to signify all selected images in the filename. */
    public static final String ALL_IMAGES_SELECTION_STRING = "";

    /** The default image generator. */
    public static ImageGenerator DEFAULT_IMAGE_GENERATOR = new ImageGenerator() {
        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.ImageGenerator#createBufferedImage(int, int)
         */
        @Override
        public BufferedImage createBufferedImage(int width, int height) {
            // This delegates to the static factory, so the headless check runs on every call and
            // is not fixed when the generator is created.
            return ImageUtil.createBufferedImage(width, height);
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.ImageGenerator#createTransparentBufferedImage(int, int)
         */
        @Override
        public BufferedImage createTransparentBufferedImage(int width, int height) {
            return ImageUtil.createTransparentBufferedImage(width, height);
        }
    };

    /**
     * Gets the safe image resource.
     *
     * @param resourcePath the resource path
     * @param defaultWidth the default width
     * @param defaultHeight the default height
     * @return the safe image resource
     */
    public static BufferedImage getSafeImageResource(String resourcePath, int defaultWidth, int defaultHeight) {
        try {
            // Any exception thrown while locating or decoding the resource returns a light gray
            // placeholder of the default size instead of propagating.
            return ImageIO.read(ResourceLoader.getResource(resourcePath));
        }
        catch (Exception e) {
            return createDefaultEmptyImage(defaultWidth, defaultHeight, Color.LIGHT_GRAY);
        }
    }

    /**
     * Creates a compatible BufferedImage with the given dimensions using the current Configuration .
     *
     * @param width the width
     * @param height the height
     * @return the buffered image
     */
    public static BufferedImage createBufferedImage(int width, int height) {
        // In a headless instance there is no screen device to query, so a plain opaque RGB image
        // is built directly.
        if (GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance()) {
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        }
        else {
            // A compatible image matches the screen's pixel layout, so drawing it needs no format
            // conversion.
            return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
                    .createCompatibleImage(width, height);
        }
    }

    /**
     * Creates a compatible transparent BufferedImage with the given dimensions using the current Configuration .
     *
     * @param width the width
     * @param height the height
     * @return the buffered image
     */
    public static BufferedImage createTransparentBufferedImage(int width, int height) {
        // This is the headless path again, using ARGB so the alpha channel is kept.
        if (GraphicsEnvironment.getLocalGraphicsEnvironment().isHeadlessInstance()) {
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        else {
            return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
                    .createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        }
    }

    /**
     * Creates the default empty image.
     *
     * @param width the width
     * @param height the height
     * @param color the color
     * @return the buffered image
     */
    public static BufferedImage createDefaultEmptyImage(final int width, final int height, Color color) {
        // The image is always opaque TYPE_INT_RGB, even outside headless mode, and is filled edge
        // to edge with the given color.
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = thumb.createGraphics();
        g2d.setPaint(color);
        g2d.fill(new Rectangle2D.Double(0, 0, width, height));
        g2d.dispose();
        return thumb;
    }

    /**
     * Gets the image memory usage approximation.
     *
     * @param image the image
     * @return the image memory usage approximation
     */
    public static long getImageMemoryUsageApproximation(final BufferedImage image) {
        // Counts three bytes per pixel whatever the image type, so a 1000 x 800 image gives
        // 2,400,000.
        return (long) image.getWidth() * image.getHeight() * 3;
    }

    /**
     * To generate a filename for the request that is as unique as possible in terms of layer, location, selection
     * and geometry, including layer size, coordinates and dimensions in pixels, zoom factor, Z level and rotation in
     * degrees. Includes all images selected.
     *
     * @param imageName the image name
     * @param request the request
     * @param format the format
     * @return the export filename
     */
    public static String getExportFilename(String imageName, ImagePosition request, String format) {
        // getImageSelectionStr maps ALL_IMAGE_SELECTION to ALL_IMAGES_SELECTION_STRING.
        return getExportFilename(imageName, request, ImageSelection.ALL_IMAGE_SELECTION, format);
    }

    /**
     * Gets the export filename.
     *
     * @param imageName the image name
     * @param request the request
     * @param imageSelection the image selection
     * @param format the format
     * @return the export filename
     */
    public static String getExportFilename(String imageName, ImagePosition request, ImageSelection imageSelection, String format) {
        // Layer
        VirtualLayer layer = request.getLayer();
        // Selection
        String imageSelectionStr = getImageSelectionStr(imageSelection, request.getLayer());
        // The L field carries the full layer size, not the viewport, so the same view at another
        // magnification level gives a different name. The unit comes from the layer image's
        // magnification type.
        return getExportFilename(imageName, layer.getMagnificationLevel().getMagnification(),
                layer.getImage().getMagnificationType(), layer.getLayerSize(), request.getCenter(),
                request.getViewportSize(), request.getLayer().getZLevel().getZLevelIndex(), request.getRotation(),
                imageSelectionStr, format);
    }

    /**
     * To generate a filename for the request that is as unique as possible in terms of layer, location, selection
     * and geometry, including layer size, coordinates and dimensions in pixels, zoom factor, Z level and rotation in
     * degrees. Includes all images selected.
     *
     * @param imageName the image name
     * @param magnification the magnification
     * @param magType the mag type
     * @param layerSize the layer size
     * @param center the center
     * @param viewport the viewport
     * @param zLevelIndex the z level index
     * @param rotation the rotation
     * @param format the format
     * @return the export filename
     */
    public static String getExportFilename(String imageName, double magnification, MagnificationType magType,
                                           PixelDimension layerSize, PixelLocation center, PixelDimension viewport, int zLevelIndex, Rotation rotation,
                                           String format) {
        // ALL_IMAGES_SELECTION_STRING stands for every image being selected.
        return getExportFilename(imageName, magnification, magType, layerSize, center, viewport, zLevelIndex, rotation, ALL_IMAGES_SELECTION_STRING, format);
    }

    /**
     * To generate a filename for the request that is as unique as possible in terms of layer, location, selection
     * and geometry, including layer size, coordinates and dimensions in pixels, zoom factor , Z level and rotation in
     * degrees.
     *
     * @param imageName the image name
     * @param magnification the magnification
     * @param magType the mag type
     * @param layerSize the layer size
     * @param center the center
     * @param viewport the viewport
     * @param zLevelIndex the z level index
     * @param rotation the rotation
     * @param imageSelection the image selection
     * @param format the format
     * @return the export filename
     */
    public static String getExportFilename(String imageName, double magnification, MagnificationType magType,
                                           PixelDimension layerSize, PixelLocation center, PixelDimension viewport, int zLevelIndex, Rotation rotation,
                                           String imageSelection, String format) {
        // Digital magnifications are written as percentages; trailing zeros are stripped
        double mag =  magType == MagnificationType.DIGITAL ? magnification * 100 : magnification;
        // Builds a name such as "slide-M20<unit>-L4000x3000-C2000x1500-V800x600-Z0-R90-I1=100.png"
        // for magnification 20, a 4000x3000 layer, center (2000,1500), an 800x600 viewport, Z
        // index 0, a rotation theta of pi/2 and format "PNG". The magnification is printed with %f
        // and then its trailing zeros are stripped: "40.000000" becomes "40" and "2.500000"
        // becomes "2.5". A digital magnification of 1.5 is first scaled to 150. Rotation is
        // converted from radians and rounded to whole degrees, and the format is lower-cased.
        return String.format("%s-M%s%s-L%dx%d-C%dx%d-V%dx%d-Z%d-R%d%s.%s", imageName,
                String.format(Locale.ROOT, "%f", mag).replaceFirst("\\.?0+$",""), magType.getUnit(),
                layerSize.getWidth(), layerSize.getHeight(), center.getX(), center.getY(),
                viewport.getWidth(), viewport.getHeight(), zLevelIndex, Math.round(Math.toDegrees(rotation.theta)), imageSelection, format.toLowerCase());
    }

    /**
     * Gets the image selection str.
     *
     * @param selection the selection
     * @param layer the layer
     * @return the image selection str
     */
    private static String getImageSelectionStr(ImageSelection selection, VirtualLayer layer) {
        // Null is handled the same way as the all-images selection. The check is by identity
        // against the shared constant.
        if (selection == ImageSelection.ALL_IMAGE_SELECTION || selection == null) {
            return ALL_IMAGES_SELECTION_STRING;
        }
        StringBuilder sb = new StringBuilder();
        // Each active segment adds its fields in the order getActiveSegments returns them, and
        // that order is part of the name.
        for (VirtualSegment s : selection.getActiveSegments(layer)) {
            int imageIndex = s.getPhysicalLayer().getImage().getIndex();
            // Opacity is stored as a fraction and written as a whole percent clamped to 0..100, so
            // 0.456 gives 46 and 1.2 gives 100.
            int opacityPercent = MathUtils.constrain((int) Math.round(selection.getOpacity(s) * 100), 0, 100);
            sb.append("-I").append(imageIndex).append("=").append(opacityPercent);
            if (selection.getBrightness(s) != 0) {
                // Brightness is written only when it is non-zero. Any minus sign becomes 'n', so a
                // value that prints as -10 is written as "n10".
                sb.append("-B").append(imageIndex).append("=").append(String.valueOf(selection.getBrightness(s)).replace('-', 'n'));
            }
            if (selection.getContrast(s) != 0) {
                // Contrast is written only when it is non-zero, scaled by 100 and rounded, so 0.25
                // gives 25.
                sb.append("-K").append(imageIndex).append("=").append((int) Math.round(selection.getContrast(s) * 100));
            }
        }
        return sb.toString();
    }

}
