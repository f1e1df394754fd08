/*
 * Derives the mscope directory for an image path and the names of the per-layer data and index
 * files inside it. The directory is fixed at construction. Every layer file name is built from
 * that directory, the quality, the layer number and the z-level, so reader and writer produce the
 * same names for the same layer.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.singlefile;

import com.quatetix.mscope.common.util.FileUtil;

import java.io.File;

class PathHelper {

    private static final String MSCOPE_DIR_NAME = "data";
    private static final String MSCOPE_DIR_NAME_EXTENSION = "mscopedir";
    private static final String MSCOPE_DIR_NAME_SUFFIX = "." + MSCOPE_DIR_NAME_EXTENSION;
    
    protected static final String LAYER_KEY = "layer";
    protected static final String Z_LEVEL_KEY = "z";
    
    private final File mscopeDir;

    PathHelper(File fileOrDirectory) {
        mscopeDir = getMScopeDir(fileOrDirectory);
    }

    public File getMScopeDir() {
        return mscopeDir;
    }
    
    public File getLayerDataFilename(int layer, int zLevel, float quality) {
        StringBuilder sb = getLayerFilenameSb(quality, layer, zLevel, "dat");
        return new File(sb.toString());
    }

    public File getLayerIndexFilename(int layer, int zLevel, float quality) {
        StringBuilder sb = getLayerFilenameSb(quality, layer, zLevel, "idx");
        return new File(sb.toString());
    }
    
    public boolean hasImageData() {
        File mscopeDir = getMScopeDir();
        if(!mscopeDir.exists())
            return false;
        
        // Returns false when the directory is missing; otherwise it returns true only if
        // FileUtil.getChildrenFiles returns at least one child for the pattern ^data.
        File[] children = FileUtil.getChildrenFiles(mscopeDir, "^" + MSCOPE_DIR_NAME);
        return (children != null && children.length > 0);
    }

    private File getMScopeDir(File fileOrDirectory) {
        // A path already ending in .mscopedir is used as is, and a directory gets data.mscopedir
        // inside it. Anything else, including a path that does not exist, gets the suffix
        // appended, so scan.tif becomes scan.tif.mscopedir.
        if (fileOrDirectory.getName().endsWith(MSCOPE_DIR_NAME_SUFFIX)) {
            return fileOrDirectory;
        } else if (fileOrDirectory.isDirectory()) {
            return getMScopeDirForDir(fileOrDirectory);
        } else {
            return getMScopeDirForFile(fileOrDirectory);
        }
    }

    public static File getMScopeDirForFile(File originalImageDir) {
        StringBuilder sb = new StringBuilder();
        sb.append(originalImageDir.getPath())
            .append(MSCOPE_DIR_NAME_SUFFIX);
        return new File(sb.toString());
    }

    public static File getMScopeDirForDir(File originalImageDir) {
        StringBuilder sb = new StringBuilder();
        sb.append(originalImageDir.getPath())
            .append(File.separator).append(MSCOPE_DIR_NAME).append(MSCOPE_DIR_NAME_SUFFIX);
        return new File(sb.toString());
    }
    
    /**
     * Quality 0.8, layer 3 and z-level 2 give data_0_8_layer3_z2 plus the extension, inside the
     * mscope directory. The z part is left out for level 0, and the reader treats a missing z part
     * as 0.
     */
    private StringBuilder getLayerFilenameSb(float quality, int layer, int zLevel, String ext) {
        StringBuilder sb = new StringBuilder(getMScopeDir().getAbsolutePath());
        sb.append(File.separator)
             .append(MSCOPE_DIR_NAME)
             .append("_").append(String.valueOf(quality).replace('.', '_'))
             .append("_").append(LAYER_KEY).append(layer);
        if (zLevel != 0) {
            sb.append('_').append(Z_LEVEL_KEY).append(zLevel);
        }
        sb.append(".").append(ext);
        return sb;
    }
}
