package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;

import java.io.File;

/**
 * Provides shared file and directory names required for various Layer activity.
 */
class PathHelper {

    /** Name of the directory */
    private static final String MSCOPE_DIR_NAME = "data";
    /** Name of the extension of this directory */
    private static final String MSCOPE_DIR_NAME_EXTENSION = "mscopedir";
    /** The MSCOPE_DIR_NAME_EXTENSION with a leading dot */
    private static final String MSCOPE_DIR_NAME_SUFFIX = "." + MSCOPE_DIR_NAME_EXTENSION;
    /** The component of the layer filename that identifies it as a layer */
    protected static final String LAYER_KEY = "layer";

    /**
     * Gets the layer file
     *
     * @param virtualImageLayerId For the {@link VirtualImageLayer}
     * @return The layer file
     */
    public static File getLayerDataFilename(VirtualImageLayerId virtualImageLayerId) {
        // The data and index files share a name and differ only in the "dat"/"idx" extension.
        StringBuilder sb = getLayerFilenameSb(virtualImageLayerId, "dat");
        return new File(sb.toString());
    }

    /**
     * Gets the indexed layer file
     *
     * @param virtualImageLayerId For the {@link VirtualImageLayer}
     * @return The layer file
     */
    public static File getLayerIndexFilename(VirtualImageLayerId virtualImageLayerId) {
        StringBuilder sb = getLayerFilenameSb(virtualImageLayerId, "idx");
        return new File(sb.toString());
    }

    /**
     * Returns the location of the (virtual) directory where we cache all the files
     * @param fileOrDirectory fileOrDirectory for the original image file
     * @return A directory location
     */
    public static File getMScopeDir(File fileOrDirectory) {
        // A path already ending in ".mscopedir" is returned unchanged, so applying this twice does
        // not nest directories.
        if (fileOrDirectory.getName().endsWith(MSCOPE_DIR_NAME_SUFFIX)) {
            return fileOrDirectory;
        }
        // This checks the filesystem, so the result depends on whether the path currently exists
        // as a directory.
        if (fileOrDirectory.isDirectory()) {
            return getMScopeDirForDir(fileOrDirectory);
        } else {
            return getMScopeDirForFile(fileOrDirectory);
        }
    }

    /**
     * Returns the location of the (virtual) directory where we cache all the files for a file.
     * @param originalImageDir fileOrDirectory for the original image file
     * @return A directory location
     */
    public static File getMScopeDirForFile(File originalImageDir) {
        StringBuilder sb = new StringBuilder();
        // Sibling of the file, e.g. "/s/a.svs" becomes "/s/a.svs.mscopedir".
        sb.append(originalImageDir.getPath()).append(MSCOPE_DIR_NAME_SUFFIX);
        return new File(sb.toString());
    }

    /**
     * Returns the location of the (virtual) directory where we cache all the files for a directory.
     * @param originalImageDir fileOrDirectory for the original image file
     * @return A directory location
     */
    public static File getMScopeDirForDir(File originalImageDir) {
        StringBuilder sb = new StringBuilder();
        // Inside the directory, e.g. "/s/slide" becomes "/s/slide/data.mscopedir".
        sb.append(originalImageDir.getPath()).append(File.separator)
                .append(MSCOPE_DIR_NAME).append(MSCOPE_DIR_NAME_SUFFIX);
        return new File(sb.toString());
    }

    /**
     * Returns a string path with file name component for the layer file.
     * @param virtualImageLayerId For the {@link VirtualImageLayer}
     * @param ext Extension string to use
     * @return Filename where to store the layer file.
     */
    public static StringBuilder getLayerFilenameSb(VirtualImageLayerId virtualImageLayerId,
                                                   String ext) {
        // Example: slide "/s/a.svs", image 2, layer 0, z-level 1, ext "dat" gives
        // "/s/a.svs.mscopedir/data_layer_2_0_1.dat".
        StringBuilder sb = new StringBuilder(getMScopeDir(new File(virtualImageLayerId
                .getSlideFilePath())).getAbsolutePath());
        sb.append(File.separator).append(MSCOPE_DIR_NAME)
                .append("_").append(LAYER_KEY)
                .append("_").append(virtualImageLayerId.getImageId())
                .append("_").append(virtualImageLayerId.getLayerId())
                .append("_").append(virtualImageLayerId.getZLevelId())
                .append(".").append(ext);
        return sb;
    }

}
