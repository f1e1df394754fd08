package com.quatetix.mscope.common.media;

import java.util.HashMap;

/**
 * Defines a list of image types supported by MPS.
 * This is classification by the file extension only.
 */
public class SupportedFileFormats {
    private SupportedFileFormats() {
        // utility class
    }

    private static class ImageTypeInfo {
        public String extension;
        public String description;
        public String mimeType;

        public ImageTypeInfo(String extension, String description, String mimeType) {
            this.extension = extension;
            this.description = description;
            this.mimeType = mimeType;
        }

        public ImageTypeInfo(String extension, String description) {
            this.extension = extension;
            this.description = description;
            this.mimeType = "";
        }
    }

    /**
     * Pyramidal types carry an empty mime type.
     */
    private static final ImageTypeInfo [] pyramidalTypes = {
            new ImageTypeInfo ( "slide", "Aurora Slide" ),
            new ImageTypeInfo ( "svs", "Aperio Image" ),
            new ImageTypeInfo ( "wtp", "Olympus WTP Image" ),
            new ImageTypeInfo ( "vsi", "Olympus VSI Image-Container" ),
            new ImageTypeInfo ( "ets", "Olympus ETS Image" ),
            new ImageTypeInfo ( "pff", "Zoomify Encapsulated Image" ),
            new ImageTypeInfo ( "ptif", "Pyramidal TIFF" ),
            new ImageTypeInfo ( "aci", "Aperio Image" ),
            new ImageTypeInfo ( "txt", "Aperio Image" ),
            new ImageTypeInfo ( "ini", "Aperio Image" ),
            new ImageTypeInfo ( "mscope", "MScope Image" ),
            new ImageTypeInfo ( "zeiss", "Zeiss" ),
            new ImageTypeInfo ( "isyntax", "Philips Isyntax Image" )
    };

    private static final ImageTypeInfo [] flatTypes = {
            new ImageTypeInfo ( "png", "PNG Image", "image/png" ),
            new ImageTypeInfo ( "gif", "GIF Image", "image/gif" ),
            new ImageTypeInfo ( "jpg", "JPG Image", "image/jpeg" ),
            new ImageTypeInfo ( "jpeg", "JPG Image", "image/jpeg" ),
            new ImageTypeInfo ( "tif", "TIFF Image", "image/tiff" ),
            new ImageTypeInfo ( "tiff", "TIFF Image", "image/tiff" ),
            new ImageTypeInfo ( "ppm", "PPM Image", "image/ppm" ),
            new ImageTypeInfo ( "bmp", "BMP Image", "image/bmp" )
    };

    /**
     * Get the file extension from the file name
     * @param name Input file name
     * @return Extension of the input name
     */
    public static String getExtensionFromName(String name) {
        if (name == null) {
            return "";
        }
        // "a.tar.gz" gives "gz" and ".svs" gives "svs".
        int index = name.lastIndexOf('.');
        // A name with no dot is returned whole, so a bare "svs" or "slide" counts as that type.
        if (index < 0) {
            // no extension
            return name;
        }
        if (index + 1 >= name.length()) {
            // the name ends with a dot
            return "";
        }
        return name.substring(index + 1);
    }

    /**
     * Check if a file is a known pyramidal type
     * @param name Name of image
     * @return Is this file type a known pyramidal type
     */
    public static boolean isSupportedPyramidalType(String name) {
        String extension = getExtensionFromName(name);
        for (int i = 0; i < pyramidalTypes.length; i++) {
            // Matching ignores case, so "SVS" and "svs" are equivalent. "txt" and "ini" are
            // classed as pyramidal by extension alone.
            if (pyramidalTypes[i].extension.equalsIgnoreCase(extension)) {
                // we have it
                return true;
            }
        }
        return false;
    }

    /**
     * Check if a file is a known flat type
     * @param name Name of image
     * @return Is this file type a known flat type
     */
    public static boolean isSupportedFlatType(String name) {
        String extension = getExtensionFromName(name);
        for (int i = 0; i < flatTypes.length; i++) {
            if (flatTypes[i].extension.equalsIgnoreCase(extension)) {
                // we have it
                return true;
            }
        }
        return false;
    }

    /**
     * Check if an image name is a known type
     * @param name Name of image
     * @return Is this a known type for the MScope Processing System
     */
    public static boolean isSupportedType(String name) {
        return isSupportedPyramidalType(name) || isSupportedFlatType(name);
    }

    /**
     * Get a map that contains all types supported by the MPS.
     * @return map of file extension to type description
     */
    public static HashMap getMapOfAllTypes()
    {
        // Keys are the lowercase extensions as listed, and values are descriptions. Pyramidal
        // entries go in first, and a later entry with the same extension would overwrite an
        // earlier one.
        HashMap map = new HashMap();
        for (int i = 0; i < pyramidalTypes.length; i++) {
            map.put(pyramidalTypes[i].extension, pyramidalTypes[i].description);
        }
        for (int i = 0; i < flatTypes.length; i++) {
            map.put(flatTypes[i].extension, flatTypes[i].description);
        }

        return map;
    }
}
