/*
 * Builds the file layout of a multi-file mscopedir, root/quality_<q>/layer_<n>/tile_<x>_<y>.<ext>,
 * where the '.' in the quality becomes '_'. The root is resolved once in the constructor from the
 * given path. Every other path is built from the root by string concatenation; only root
 * resolution and hasImageData query the file system.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.multifile;

import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.TileFormat;
import com.quatetix.mscope.imaging.tile.TileId;

import java.io.File;
import java.io.IOException;

class PathHelper {
	private static final String TILE_FILE_NAME_PREFIX = "tile";
	private static final String MSCOPE_DIR_NAME = "data";
	private static final String MSCOPE_DIR_NAME_EXTENSION = "mscopedir";
	private static final String MSCOPE_DIR_NAME_SUFFIX = "." + MSCOPE_DIR_NAME_EXTENSION;
	protected static final String QUALITY_KEY = "quality";
	protected static final String LAYER_KEY = "layer";

	/**
	 * Prefixes of the layer properties keys; the reader appends "_x" or "_y".
	 */
	public static final String LAYER_DIMENSION_KEY = "layerDim";
	public static final String TILE_SIZE_KEY = "tileSize";

	protected static final String LAYER_PROPERTIES_FILENAME = "layerProperties.javaprop";

	private final File mscopeDir;
	private final TileFormat imageDataFormat;

	public PathHelper(File fileOrDirectory) {
		this(fileOrDirectory, TileFormat.JPEG);
	}

	public PathHelper(File fileOrDirectory, TileFormat imageDataFormat) {
		mscopeDir = getMScopeDir(fileOrDirectory);
		this.imageDataFormat = imageDataFormat;
	}

	public File getMScopeDir() {
		return mscopeDir;
	}

	public File getQualityDir(float quality) {
		StringBuilder sb = getQualityDirSb(quality);
		return new File(sb.toString());
	}

	public File getLayerDir(int layer, float quality) {
		StringBuilder sb = getLayerDirSb(quality, layer);
		return new File(sb.toString());
	}

	/**
	 * False when the root does not exist; otherwise true at the first quality child that has at
	 * least one layer child.
	 */
	public boolean hasImageData() {
		File mscopeDir = getMScopeDir();
		if (!mscopeDir.exists()) {
			return false;
		}
		File[] children = FileUtil.getChildrenFiles(mscopeDir, "^quality");
		if (children != null) {
			for (File child : children) {
				File[] grandChildren = FileUtil.getChildrenFiles(child, "^layer");
				if (grandChildren != null && grandChildren.length > 0) {
					return true;
				}
			}
		}
		return false;
	}

	public File getTileFile(TileId id, float quality) throws IOException {
		// The layer directory comes from the tile's source layer id; the caller supplies the
		// quality.
		File tileDir = getLayerDir(id.getTileSourceId().getLayerId(), quality);
		String tileFileName = getTileFileName(id);
		return new File(tileDir, tileFileName);
	}

	private File getMScopeDir(File fileOrDirectory) {
		// Checked before isDirectory, so a path ending in ".mscopedir" is used as is even if it
		// does not exist yet.
		if (fileOrDirectory.getName().endsWith(MSCOPE_DIR_NAME_SUFFIX)) {
			return fileOrDirectory;
		}
		if (fileOrDirectory.isDirectory()) {
			return getMScopeDirForDir(fileOrDirectory);
		}
		return getMScopeDirForFile(fileOrDirectory);
	}

	public static File getMScopeDirForFile(File originalImageDir) {
		StringBuilder sb = new StringBuilder();
		// For example, "/slides/a.tif" becomes the sibling "/slides/a.tif.mscopedir".
		sb.append(originalImageDir.getPath())
				.append(MSCOPE_DIR_NAME_SUFFIX);
		return new File(sb.toString());
	}

	public static File getMScopeDirForDir(File originalImageDir) {
		StringBuilder sb = new StringBuilder();
		// For example, "/slides/scan" becomes "/slides/scan/data.mscopedir".
		sb.append(originalImageDir.getPath()).append(File.separator).append(MSCOPE_DIR_NAME)
				.append(MSCOPE_DIR_NAME_SUFFIX);
		return new File(sb.toString());
	}

	private String getTileFileName(TileId id) {
		StringBuilder sb = new StringBuilder();
		// For example, x 3 and y 7 in JPEG give "tile_3_7.jpg".
		sb.append(TILE_FILE_NAME_PREFIX).append("_").append(id.getXCoordinate()).append("_")
				.append(id.getYCoordinate()).append(".").append(imageDataFormat.getExtension());
		return sb.toString();
	}

	private StringBuilder getQualityDirSb(float quality) {
		StringBuilder sb = new StringBuilder();
		// Uses String.valueOf(float), so 0.8f gives "quality_0_8" and 1.0f gives "quality_1_0".
		sb.append(mscopeDir.getPath()).append(File.separator).append(QUALITY_KEY).append("_")
				.append(String.valueOf(quality).replace('.', '_'));
		return sb;
	}

	private StringBuilder getLayerDirSb(float quality, int layer) {
		StringBuilder sb = getQualityDirSb(quality);
		sb.append(File.separator).append(LAYER_KEY).append("_").append(layer);
		return sb;
	}
}
