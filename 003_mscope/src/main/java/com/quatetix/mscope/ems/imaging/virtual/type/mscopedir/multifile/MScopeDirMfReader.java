/*
 * read(quality) pairs a tile provider for that quality with one layer per layer directory, taking
 * each layer's pixel and tile sizes from its properties file. Qualities are parsed from directory
 * names once and cached. Layers are cached only for the last quality asked, so asking for another
 * quality rescans. getDefaultQuality picks the highest quality found, and canRead only checks that
 * some quality directory holds a layer directory.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.multifile;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.MScopeDirReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an mscopedir that stores one image data file per tile, in the form
 * quality_<quality>/layer_<layer>/tile_<x coordinate>_<y coordinate>.<extension>.
 */
public class MScopeDirMfReader implements MScopeDirReader {

	/**
	 * The quality cache is filled on first use and kept for the life of the reader. The layer
	 * cache holds the layers of the quality last asked for.
	 */
	private SortedMap<Float, File> qualities = null;
	/**
	 * Layer numbers of layersQuality, highest first; null until the first scan.
	 */
	private Collection<Integer> layers = null;
	/**
	 * Meaningful only while layers is non-null; compared exactly against the requested quality.
	 */
	private float layersQuality;
	private final PathHelper pathHelper;

	public MScopeDirMfReader(File fileOrDirectory) {
		pathHelper = new PathHelper(fileOrDirectory);
	}

	@Override
	public Tuple2<TileImageDataProvider, List<Layer>> read(float quality) throws IOException {
		TileProvider tileProvider = getTileProvider(quality);
		// Filled in getLayers order, so the highest layer number comes first.
		List<Layer> layers = new LinkedList<Layer>();
		for (Integer layerNumber : getLayers(quality)) {
			Properties layerProperties = getLayerProperties(layerNumber, quality);
			// Keys are the PathHelper prefixes plus "_x" or "_y", for example "layerDim_x" for the
			// width; a missing key makes Integer.valueOf throw NumberFormatException.
			layers.add(new MfLayer(layerNumber,
					Integer.valueOf((String) layerProperties.get(PathHelper.LAYER_DIMENSION_KEY + "_x")),
					Integer.valueOf((String) layerProperties.get(PathHelper.LAYER_DIMENSION_KEY + "_y")),
					Integer.valueOf((String) layerProperties.get(PathHelper.TILE_SIZE_KEY + "_x")),
					Integer.valueOf((String) layerProperties.get(PathHelper.TILE_SIZE_KEY + "_y"))));
		}
		return new Tuple2<TileImageDataProvider, List<Layer>>(tileProvider, layers);
	}

	@Override
	public float getDefaultQuality() {
		// Highest key of the quality map; with no quality directories, lastKey throws
		// NoSuchElementException.
		return getBestQuality();
	}

	private Properties getLayerProperties(int layerNumber, float quality) throws IOException {
		Properties layerProperties = new Properties();
		File layerDir = pathHelper.getLayerDir(layerNumber, quality);
		File propertiesFile = new File(layerDir, PathHelper.LAYER_PROPERTIES_FILENAME);
		// A missing properties file raises FileNotFoundException; the stream closes either way.
		try (InputStream propertiesIS = new FileInputStream(propertiesFile)) {
			layerProperties.load(propertiesIS);
		}
		return layerProperties;
	}

	private TileProvider getTileProvider(float quality) {
		return new TileProvider(pathHelper.getMScopeDir(), quality);
	}

	/**
	 * Returns the best quality found in an <code>MScopeDir</code>
	 */
	private float getBestQuality() { return getQualities().lastKey();
    }

	/**
	 * Returns a set of qualities found for this MscopeDir
	 */
	protected SortedMap<Float, File> getQualities() {
		if (qualities == null) {

			qualities = new TreeMap<Float, File>();
			// A directory "quality_0_75" yields group "0_75", which is read as 0.75; find() also
			// accepts the pattern anywhere in the name.
			String regexp = "quality_([\\d_]+)";
			Pattern pattern = Pattern.compile(regexp);

			for (File subDirectory : FileUtil.listFiles(pathHelper.getMScopeDir())) {
				Matcher matcher = pattern.matcher(subDirectory.getName());
				if (matcher.find()) {
					// Two names that parse to the same value, such as "quality_1_0" and
					// "quality_1_00", keep only the directory listed later.
					qualities.put(Float.valueOf((matcher.group(1)).replace('_', '.')), subDirectory);
				}
			}
		}
		return Collections.unmodifiableSortedMap(qualities);
	}

	/**
	 * Returns a set of layers found for this file
	 * 
	 * @param quality
	 *            the quality searched
	 * @return a collection of layer ids
	 */
	protected Collection<Integer> getLayers(float quality) {
		// Rescans when nothing is cached or the quality differs, replacing the cache for the
		// previous quality.
		if (layers == null || layersQuality != quality) {

			List<Integer> ls = new LinkedList<Integer>();

			String regexp = "layer_(\\d+)";
			Pattern pattern = Pattern.compile(regexp);

			for (File subDirectory : FileUtil.listFiles(pathHelper.getQualityDir(quality))) {
				Matcher matcher = pattern.matcher(subDirectory.getName());
				if (matcher.find()) {
					ls.add(Integer.valueOf((matcher.group(1))));
				}
			}

			// Sorted ascending, then reversed: 0, 2, 1 becomes 2, 1, 0.
			Collections.sort(ls);
			Collections.reverse(ls);
			layers = ls;
			layersQuality = quality;
		}
		// A read-only view of the cached list; a later rescan replaces the list rather than
		// altering it.
		return Collections.unmodifiableCollection(layers);
	}

	public static boolean canRead(final File path) {
		return new PathHelper(path).hasImageData();
	}

	/**
	 * Immutable layer built from the properties values; the z level is always 0, so ordering
	 * depends on the layer number alone.
	 */
	private static class MfLayer extends AbstractLayer implements Layer {

		private final int layerNumber;
		private final int layerWidth;
		private final int layerHeight;
		private final int tileWidth;
		private final int tileHeight;

		private MfLayer(int layerNumber, int layerWidth, int layerHeight, int tileWidth, int tileHeight) {
			this.layerNumber = layerNumber;
			this.layerWidth = layerWidth;
			this.layerHeight = layerHeight;
			this.tileWidth = tileWidth;
			this.tileHeight = tileHeight;
		}

		@Override
		public int getLayerNumber() {
			return layerNumber;
		}

		@Override
		public int getZLevel() {
			return 0;
		}

		@Override
		public int getLayerWidth() {
			return layerWidth;
		}

		@Override
		public int getLayerHeight() {
			return layerHeight;
		}

		@Override
		public int getTileWidth() {
			return tileWidth;
		}

		@Override
		public int getTileHeight() {
			return tileHeight;
		}
	}
}
