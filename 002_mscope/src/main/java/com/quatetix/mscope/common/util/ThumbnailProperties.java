/*
 * Works out where a slide's thumbnails live and what size they have. A thumbnail path is the
 * slide's directory, then the .thumbnails folder, then a size folder, then the slide's file name.
 * The size folder is either a named identifier such as applet or a WxH name picked from the
 * supported square sizes, optionally prefixed with subimage-<type>-. getThumbnailDimension follows
 * the same choice: a named identifier scales the image into a bound square keeping its aspect
 * ratio, while a plain size gives a square.
 */
package com.quatetix.mscope.common.util;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.media.ThumbnailSizeSpecifications;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ThumbnailProperties {

    public static final String APPLET_THUMBNAIL_SIZE_IDENTIFIER = "applet";

    public static final String APPLET_128_THUMBNAIL_SIZE_IDENTIFIER = "applet128";

    public static final String SUBIMAGE_THUMBNAIL_SIZE_IDENTIFIER = "subimage";

    public static final String SUBIMAGE_IDENTIFIER_PREFIX = "subimage-";

    public static final int APPLET_THUMBNAIL_BOUND_SIZES = 256;

    public static final int APPLET_128_THUMBNAIL_BOUND_SIZES = 128;

    public static final int SUBIMAGE_THUMBNAIL_BOUND_SIZE = 512;

    public static final int DEFAULT_THUMBNAIL_SIZE = 32;

    /**
     * Ordered from smallest to largest; the best-fit search in the map directory lookup depends on
     * this order.
     */
    public static final List<PixelDimension> SUPPORTED_THUMBNAIL_DIMENSIONS = Arrays.asList(new PixelDimension(32, 32),
                                                                                            new PixelDimension(64, 64),
                                                                                            new PixelDimension(128, 128),
                                                                                            new PixelDimension(256,
                                                                                                               256));

    private static final boolean ARE_THUMBNAILS_STORED_WITH_SLIDES = true;

    private static final String THUMBNAIL_DIRECTORY = ".thumbnails";


    public static boolean isStoreThumbnailsWithSlides() {
        return ARE_THUMBNAILS_STORED_WITH_SLIDES;
    }


    public static String getThumbnailDirectory() {
        return THUMBNAIL_DIRECTORY;
    }


    /**
     * Read-only view over the shared list.
     */
    public static Iterable<PixelDimension> getSupportedThumbnailDimensions() {
        return Collections.unmodifiableList(SUPPORTED_THUMBNAIL_DIMENSIONS);
    }

    public static int getMaximumThumbnailDimension() {
        return APPLET_THUMBNAIL_BOUND_SIZES;
    }

    public static int getMaximumSubimageThumbnailDimension() {
        return SUBIMAGE_THUMBNAIL_BOUND_SIZE;
    }


    /**
     * Because thumbnails are stored with slides, the base is the slide's parent directory; a file
     * with no parent gets the relative ".thumbnails/". Example: /data/s1.svs gives
     * /data/.thumbnails/ with the platform separator.
     */
    public static String getThumbnailBaseDirectory(File slideFile) {
        String baseDirectory = "";
        if (isStoreThumbnailsWithSlides()) {
            baseDirectory = slideFile.getParent() == null ? "" : slideFile.getParent() + File.separator;
        }

        baseDirectory += getThumbnailDirectory() + File.separator;
        return baseDirectory;
    }

    /**
     * Return the directory for the file map for a specific size
     *
     * @param width  requested thumb width
     * @param height requested thumb height
     * @return the directory for the map
     */
    private static String getMapDirectory(SubImageType subImage, int width, int height) {
        // bestFit is replaced only while it is smaller than the request in either direction. With
        // the ascending list, this picks the smallest supported size that covers the request, or
        // the largest when none does. Example: 100x100 steps through 32, 64 and 128 and keeps
        // 128x128; 300x300 ends at 256x256.
        PixelDimension bestFit = null;

        for (PixelDimension supportedThumbnailDimension : SUPPORTED_THUMBNAIL_DIMENSIONS) {
            if (bestFit == null
                    || bestFit.getWidth() < width
                    || bestFit.getHeight() < height) {
                bestFit = supportedThumbnailDimension;
            }
        }
        if (bestFit != null) {
            return subImagePrefix(subImage) + bestFit.getWidth() + "x" + bestFit.getHeight() + File.separator;
        }
        return "";
    }


    private static String getMapDirectory(SubImageType subImage, String identifier) {
        return subImagePrefix(subImage) + identifier + File.separator;
    }


    /**
     * A null subimage type adds no prefix, so its paths match the plain thumbnail folders.
     */
    private static String subImagePrefix(SubImageType subImage) {
        if (subImage != null) {
            return SUBIMAGE_IDENTIFIER_PREFIX + subImage.toString() + "-";
        } else {
            return "";
        }
    }


    public static File getThumbnailFile(File slideFile, ThumbnailSizeSpecifications sizeSpecs) {
        return getThumbnailFile(slideFile, null, sizeSpecs);
    }

    public static File getThumbnailFile(File slideFile, SubImageType subImage, ThumbnailSizeSpecifications sizeSpecs) {

        String mapDirectory;
        // A size identifier, when set, names the folder directly and takes precedence over the
        // pixel size.
        if (sizeSpecs.getSizeIdentifier() != null) {
            mapDirectory = getMapDirectory(subImage, sizeSpecs.getSizeIdentifier());
        } else {
            // no size identifier given: use the fixed pixel size for the image dimensions
            mapDirectory = getMapDirectory(subImage, sizeSpecs.getSize(), sizeSpecs.getSize());
        }
        String baseDirectory = getThumbnailBaseDirectory(slideFile);

        String filename = baseDirectory + mapDirectory + slideFile.getName();

        File thumbnailFile = new File(filename);
        // When the subimage thumbnail does not exist, the plain thumbnail file is returned
        // instead, whether or not it exists. The recursive call passes no subimage, so this
        // happens at most once.
        if (subImage != null && !thumbnailFile.exists()) {
            // fall back to the thumbnail without subimage
            thumbnailFile = getThumbnailFile(slideFile, sizeSpecs);
        }

        return thumbnailFile;
    }


    public static String getMapDirectory(PixelDimension dimension) {
        return dimension.getWidth() + "x" + dimension.getHeight() + File.separator;
    }


    public static String getAppletMapDirectory(String identifier) {
        return identifier + File.separator;
    }


    /**
     * Produces the same folder name as the private WxH lookup with a non-null subimage type.
     */
    public static String getSubimageMapDirectory(SubImageType subImageType, PixelDimension dimension) {
        return SUBIMAGE_IDENTIFIER_PREFIX + subImageType.toString() + "-" + getMapDirectory(dimension);
    }


    /**
     * Same as the private identifier lookup with the applet identifier and a subimage type.
     */
    public static String getSubimageAppletMapDirectory(SubImageType subImageType) {
        return SUBIMAGE_IDENTIFIER_PREFIX + subImageType.toString() + "-" + APPLET_THUMBNAIL_SIZE_IDENTIFIER
                + File.separator;
    }

    /**
     * Return the actual resolution of the thumbnail stored
     *
     * @param size        the defined size of the thumbnail
     * @param imageWidth  originial slide width
     * @param imageHeight original slide height
     * @return requested thumb dimensions
     */
    public static PixelDimension getThumbnailDimension(ThumbnailSizeSpecifications size, int imageWidth,
                                                       int imageHeight) {
        // Named sizes depend on the image's own dimensions; a plain size ignores them.
        if (size.getSizeIdentifier() != null) {
            return getBoundDimension(imageWidth, imageHeight, getThumbnailSizeBound(size.getSizeIdentifier()));
        } else {
            // no size identifier given: use the fixed pixel size for the image dimensions
            return new PixelDimension(size.getSize(), size.getSize());
        }
    }


    /**
     * Identifiers match ignoring case; any other identifier throws IllegalArgumentException.
     */
    private static int getThumbnailSizeBound(String sizeIdentifier) {
        if (APPLET_THUMBNAIL_SIZE_IDENTIFIER.equalsIgnoreCase(sizeIdentifier)) {
            return APPLET_THUMBNAIL_BOUND_SIZES;
        } else if (APPLET_128_THUMBNAIL_SIZE_IDENTIFIER.equalsIgnoreCase(sizeIdentifier)) {
            return APPLET_128_THUMBNAIL_BOUND_SIZES;
        } else if (SUBIMAGE_THUMBNAIL_SIZE_IDENTIFIER.equalsIgnoreCase(sizeIdentifier)) {
            return SUBIMAGE_THUMBNAIL_BOUND_SIZE;
        }
        throw new IllegalArgumentException("Unknown size identifier given: " + sizeIdentifier);
    }


    /**
     * Scales so the longer side equals bound while the other side keeps the aspect ratio,
     * truncated toward zero; a square image takes the height branch. Example: 1000x500 with bound
     * 256 has factor 3.90625, giving 256x128.
     */
    private static PixelDimension getBoundDimension(int w, int h, int bound) {
        if (w > h) {
            // width greater, scale that down
            double factor = (double) w / bound;
            w = bound;
            h = (int) (h / factor);
        } else {
            // height is greater or equal
            double factor = (double) h / bound;
            w = (int) (w / factor);
            h = bound;
        }
        return new PixelDimension(w, h);

    }
}
