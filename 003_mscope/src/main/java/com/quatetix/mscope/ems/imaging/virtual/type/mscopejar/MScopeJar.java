/*
 * Reads and writes a tiled-image archive: a jar holding a properties entry that describes
 * qualities, layers and annotations, plus one .jpg-named entry per tile and one JSON entry per
 * annotation. open loads the jar, then the properties, and from those builds the threshold, the
 * per-quality layer lists with their tiles, and the parsed annotations; every step after the
 * properties depends on them being loaded first. The add methods update both the in-memory model
 * and the matching property keys, so a quality must be added before its layers and a layer before
 * its tiles. store writes everything to a temporary jar beside the target and moves it into place,
 * and close releases the jar and deletes any temporary tile files.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopejar;

import com.quatetix.mscope.common.media.JSONUtil;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.imaging.tile.TileId;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.stringtree.json.JSONWriter;

@SuppressWarnings({ "unchecked", "PMD.AvoidPrintStackTrace" })
public class MScopeJar implements Closeable {
	private static final Logger LOGGER = Logger.getLogger(MScopeJar.class);
	// The keys below are built from these pieces: for quality 0.8 the layer count lives under
	// q0.8.layers.count, and layer 0's data under q0.8.layer.0.width, .height, .relmagidx,
	// .tiles.width and .tiles.height.
	private static final String MEDIA_PROPERTIES = "META-INF/media.properties";
	private static final String QUALITY_DIR = "q";
	private static final String LAYER_DIR = "layers";
	private static final String QUALITY_PREFIX_KEY = QUALITY_DIR;
	private static final String QUALITY_PREFIXES_KEY = "qualities";
	private static final String ANNOTATION_PREFIXES_KEY = "annotations";
	private static final String LAYER_PREFIXES_KEY = LAYER_DIR;
	private static final String LAYER_PREFIX_KEY = "layer.";
	private static final String TILE_PREFIX_KEY = "tile.";
	private static final String TILES_KEY = ".tiles";
	private static final String RELMAGIDX_KEY = ".relmagidx";
	private static final String HEIGHT_KEY = ".height";
	private static final String WIDTH_KEY = ".width";
	private static final String COUNT_KEY = ".count";
	private static final String DOT = ".";
	private static final String RESOLUTION_THRESHOLD_KEY = "resolution.threshold";
	//attributes for processing
	private File file;
	private JarFile jar;
	// The media.properties content; it is both the stored descriptor and the source open reads
	// everything else from, so the add methods keep it in step with the in-memory model.
	private final Properties properties = new Properties();
	private final ArrayList<Annotation> annotations = new ArrayList<Annotation>();
	// Layers per quality; a layer's position in its list is the layer index used in its property
	// keys and tile paths.
	private final Map<Float, List<Layer>> layersByQuality = new HashMap<Float, List<Layer>>();
	// Null when the property is absent or empty; it is loaded only by open.
	private Long resolutionThreshold;

	// Without a file, open does nothing until setFile is called.
	public MScopeJar() {}
	
	public MScopeJar(File file) {
		this.file = file;
	}

	// Does nothing when the file is unset or missing, leaving the model empty. The jar must be
	// open before the properties are read, and the properties must be loaded before the remaining
	// steps, which all read from them.
	public void open() throws IOException {
		if (file != null && file.exists()) {
			initJar();
			initProperties();
			initResolutionThresholds();
			initLayers();
			initAnnotations();
		}
	}
	
	// Layers are destroyed so their temporary tile files are deleted; file is kept, so open can be
	// called again afterwards.
	@Override
	public void close() throws IOException {
		if (jar != null) {
			jar.close();
		}
		for (final List<Layer> layers : layersByQuality.values()) {
			for (final Layer layer : layers) {
				layer.destroy();
			}
		}
		jar = null;
		properties.clear();
		layersByQuality.clear();
		annotations.clear();
	}
	
	public void setFile(File file) {
		this.file = file;
	}
	
	public File getFile() {
		return file;
	}
	
	private void initJar() throws IOException {
		jar = new JarFile(file);
	}

	private void initProperties() throws IOException {
		final JarEntry mp = jar.getJarEntry(MEDIA_PROPERTIES);
		try (InputStream is = jar.getInputStream(mp)) {
			properties.load(is);
		}
	}

	// An absent or empty property leaves the threshold null; a non-numeric value throws
	// NumberFormatException out of open.
	private void initResolutionThresholds() {
		final String resolutionStr = properties.getProperty(RESOLUTION_THRESHOLD_KEY, "");
		if (resolutionStr != null && resolutionStr.length() > 0) {
			resolutionThreshold = Long.valueOf(resolutionStr);
		}
	}
	
	private void initLayers() {
		// The default ";" splits to an empty array, so a jar without a qualities property gets no
		// layers; empty parts from stray separators are skipped.
		final String[] qualitiesStr = properties.getProperty(QUALITY_PREFIXES_KEY, ";").split(";");
		final List<Float> qualities = new ArrayList<Float>();
		for (final String qualityStr : qualitiesStr) {
			if (qualityStr != null && qualityStr.length() > 0) {
				qualities.add(Float.valueOf(qualityStr));
			}
		}
		for (final float quality : qualities) {
			final String property = QUALITY_PREFIX_KEY + quality + DOT
					+ LAYER_PREFIXES_KEY + COUNT_KEY;
			final String propertyValue = properties.getProperty(property);
			// A quality without a count is logged and skipped, so it does not appear in
			// getSupportedQualities.
			if (StringUtils.isEmpty(propertyValue)) {
				LOGGER.info("MScopeJar file " + toString() + " does not contain a valid layer count number for quality " + quality);
				continue;
			}
			layersByQuality.put(quality,
					new ArrayList<Layer>(0));
			final int layerCount = Integer.valueOf(properties.getProperty(property));
			for (int i = 0; i < layerCount; i++) {
				final String layerKey = QUALITY_PREFIX_KEY + quality + DOT
						+ LAYER_PREFIX_KEY + i;
				// A missing relmagidx defaults to -1 and missing layer sizes to 0, but the tile
				// sizes have no default, so their absence throws NumberFormatException.
				final double relMagIdx = new Double(properties.getProperty(
						layerKey + RELMAGIDX_KEY, "-1")).doubleValue();
				final int layerHeight = new Integer(properties.getProperty(
						layerKey + HEIGHT_KEY, "0")).intValue();
				final int layerWidth = new Integer(properties.getProperty(
						layerKey + WIDTH_KEY, "0")).intValue();
				final int tileHeight = new Integer(properties.getProperty(
						layerKey + TILES_KEY + HEIGHT_KEY)).intValue();
				final int tileWidth = new Integer(properties.getProperty(
						layerKey + TILES_KEY + WIDTH_KEY)).intValue();
				// Counts round up so a partial tile covers the remainder: width 1000 with tile
				// width 256 gives 3 full tiles plus 1, so xCount is 4. A tile size of 0 throws
				// ArithmeticException here.
				final int xCount = layerWidth / tileWidth + ((layerWidth % tileWidth != 0) ? 1 : 0);
				final int yCount = layerHeight / tileHeight + ((layerHeight % tileHeight != 0) ? 1 : 0);
				final List<Tile> tiles = new ArrayList<Tile>();
				// Tiles are listed column by column, x outer and y inner. Each starts without
				// bytes and reads its entry from the jar on demand; its size is the layer tile
				// size unless a per-tile key overrides it, such as an edge tile 232 pixels wide.
				for (int x = 0; x < xCount; x++) {
					for (int y = 0; y < yCount; y++) {
						final String tileKey = toTileKey(quality, i, x, y);
						final String path = toTilePath(quality, i, x, y);
						final int height = new Integer(properties.getProperty(
								tileKey + HEIGHT_KEY, String.valueOf(tileHeight))).intValue();
						final int width = new Integer(properties.getProperty(
								tileKey + WIDTH_KEY, String.valueOf(tileWidth))).intValue();
						tiles.add(new TileImpl(path, width, height, x, y));
					}
				}
				final List<Layer> layers = layersByQuality.get(quality);
				layers.add(new LayerImpl(i, relMagIdx, layerWidth, layerHeight, tileWidth, tileHeight, tiles));
				layersByQuality.put(quality, layers);
			}

		}
	}
	
	// Each non-empty path in the annotations property is read from the jar and parsed; any failure
	// is logged and that annotation skipped, so one bad entry does not stop open. A missing entry
	// yields an empty byte array rather than an exception.
	void initAnnotations() {
		final String[] annotationPaths = properties.getProperty(ANNOTATION_PREFIXES_KEY, ";")
				.split(";");
		for (final String annotationPath : annotationPaths) {
			String annotationJSON;
			try {
				if (!StringUtils.isEmpty(annotationPath)) {
					annotationJSON = new String(getAsBytes(jar, annotationPath));
					final Annotation annotation = (Annotation) JSONUtil.parse(annotationJSON);
					annotations.add(annotation);
				}
			} catch (final Exception ex) {
				LOGGER.error("Unable to retrieve and/or parse the annotation: [Path="
						+ annotationPath + "]");
			}
		}
	}
	
	public String getProperty(String propertyName) {
		return properties.getProperty(propertyName);
	}
	
	public void setProperty(String propertyName, String value) {
		properties.setProperty(propertyName, value);
	}
	
	// Returns a fresh array, so changing it does not change the stored list; the quality must have
	// been loaded or added first.
	public Layer[] getLayers(float quality) {
		final List<Layer> layers = layersByQuality.get(quality);
		return layers.toArray(new Layer[layers.size()]);
	}

	public Annotation[] getAnnotations() {
		return annotations.toArray(new Annotation[annotations.size()]);
	}
	
	// The check compares Float.toString forms, so adding 0.8 twice leaves one entry and keeps the
	// existing layer list, while a new quality starts with an empty list. The property is written
	// back even when its value is unchanged.
	public void addQuality(float quality) {
		String qualities = properties.getProperty(QUALITY_PREFIXES_KEY, "");
		if (!Arrays.asList(qualities.split(";")).contains(Float.toString(quality))) {
			if (qualities.length() != 0) {
				qualities += ";";
			}
			qualities += Float.toString(quality);
			layersByQuality.put(quality, new ArrayList<Layer>());
		}
		properties.setProperty(QUALITY_PREFIXES_KEY, qualities);
	}

	// Only the property changes; getResolutionThreshold keeps its loaded value until the jar is
	// opened again.
	public void setResolutionThreshold(long resolutionThreshold) {
		properties.setProperty(RESOLUTION_THRESHOLD_KEY, Long.toString(resolutionThreshold));
	}
	
	public void addLayer(float quality, int width, int height, int tileWidth, int tileHeight) {
		addLayer(quality, -1, width, height, tileWidth, tileHeight);
	}
	
	// The key index is the current list size, so layers are numbered 0, 1, 2 in the order added;
	// addQuality must have run for this quality first. relMagIdx is written only when positive, so
	// the -1 default is not stored and reads back as -1 through initLayers' default.
	public void addLayer(float quality, double relMagIdx, int width, int height, int tileWidth, int tileHeight) {
		final List<Layer> layers = layersByQuality.get(quality);
		final String layerPrefixKey = QUALITY_PREFIX_KEY + quality + DOT
				+ LAYER_PREFIX_KEY + layers.size();

		if (relMagIdx > 0) {
			properties.setProperty(layerPrefixKey + RELMAGIDX_KEY, String.valueOf(relMagIdx));
		}
		properties.setProperty(layerPrefixKey + WIDTH_KEY, String.valueOf(width));
		properties.setProperty(layerPrefixKey + HEIGHT_KEY, String.valueOf(height));
		properties.setProperty(layerPrefixKey + TILES_KEY + WIDTH_KEY,
				String.valueOf(tileWidth));
		properties.setProperty(layerPrefixKey + TILES_KEY + HEIGHT_KEY,
				String.valueOf(tileHeight));
		// The count is written as size plus one before the add, which matches the list size after
		// it.
		properties.setProperty(QUALITY_PREFIX_KEY + quality + DOT
				+ LAYER_PREFIXES_KEY + COUNT_KEY, String.valueOf(layers
				.size() + 1));					
		layers.add(new LayerImpl(layers.size() + 1, relMagIdx, width, height, tileWidth, tileHeight));
		layersByQuality.put(quality, layers);
	}
	
	// layerIndex is the list position from addLayer. The bytes go to a temporary file rather than
	// staying in memory, the tile takes its width and height from the layer's tile size, and the
	// file is deleted when the tile is destroyed during store or close.
	public void addTile(float quality, int layerIndex, int x, int y, byte[] bytes) throws IOException {
		final List<Layer> layers = layersByQuality.get(quality);
		LayerImpl layer = (LayerImpl) layers.get(layerIndex);
		final String path = toTilePath(quality, layerIndex, x, y);
		final File tempTileData = File.createTempFile("mscopejar-tile-", null);
		final FileOutputStream fos = new FileOutputStream(tempTileData);
		try {
			fos.write(bytes);
		} finally {
			fos.close();
		}
		layer.tiles.add(new TileImpl(path, tempTileData, layer.getTileWidth(), layer.getTileHeight(), x, y));
	}
	
	// Records the target as this object's file before writing, so getFile reports it even if
	// writing fails; this overload writes no annotations.
	public void store(File file) throws IOException {
		this.file = file;
		innerStore(file, false);
	}

	public void store(File file, boolean storeAnnotations) throws IOException {
		this.file = file;
		innerStore(file, storeAnnotations);
	}

	private void innerStore(File file, boolean storeAnnotations) throws IOException {
		FileUtil.createSubDirectories(file.getParent());
		// The temp jar sits in the target's directory so the final move stays on one file system
		// and the target is only ever replaced by a complete jar.
		final File tempFile = File.createTempFile("mscopejar-", null, file.getAbsoluteFile().getParentFile());
		boolean stored = false;
		JarOutputStream jarOutput = null;
		try {
			jarOutput = new JarOutputStream(new FileOutputStream(tempFile));
			// Entries are STORED uncompressed, which is why addEntry supplies sizes and CRC up
			// front.
			jarOutput.setMethod(ZipEntry.STORED);

			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Properties are written first, then every tile of every layer, then annotations when
			// asked for.
			properties.store(baos, null);
			addEntry(jarOutput, MEDIA_PROPERTIES, baos.toByteArray());
			for (final List<Layer> layers : layersByQuality.values()) {
				for (final Layer layer : layers) {
					//TODO - there must be a better way to handle this
					final Tile[] tiles = layer.getTiles();
					for (final Tile tile : tiles) {
						addEntry(jarOutput, tile.getPath(), tile.getAsBytes());
						// Destroying each tile right after writing it deletes its temporary file;
						// from then on it reads its data from the jar by path.
						tile.destroy();
					}
				}
			}
			if (storeAnnotations) {
				for (final Annotation annotation : annotations) {
					addEntry(jarOutput, toAnnotationPath(annotation), new JSONWriter()
							.write(annotation).getBytes());
				}
			}
			// The close writes the central directory, so only a close that succeeds leaves a whole jar.
			jarOutput.close();
			stored = true;
		} finally {
			// On any failure the half-written temp jar is closed quietly and deleted, and the
			// exception propagates with the target untouched.
			if (!stored) {
				IOUtil.quietlyClose(jarOutput);
				deleteTempFile(tempFile);
			}
		}
		// Saving over the jar that is currently open needs it closed for the replace and reopened
		// afterwards, so tiles that read lazily from the jar keep working against the new file.
		final boolean sameFile = jar != null
				&& new File(jar.getName()).getCanonicalFile().equals(file.getCanonicalFile());
		try {
			if (sameFile) {
				jar.close();
			}
			Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (final IOException ex) {
			// A failed move deletes the temp jar and wraps the error with the target path.
			deleteTempFile(tempFile);
			throw new IOException("Unable to write jar file " + file.getPath(), ex);
		} finally {
			// Reopened whether or not the move worked, so the jar stays readable.
			if (sameFile) {
				jar = new JarFile(file);
			}
		}
	}

	// A failed delete is only logged, so cleanup never replaces the exception being thrown.
	private static void deleteTempFile(File tempFile) {
		if (!tempFile.delete()) {
			LOGGER.info("Could not delete temporary file " + tempFile.getPath());
		}
	}

	// For STORED entries, ZipOutputStream needs the size, compressed size and CRC before the data
	// is written. All three come from the full array. An I/O failure fails the whole store, which
	// then deletes its temp file and leaves the target file as it was.
	private void addEntry(JarOutputStream jarOutput, String path, byte[] bytes) throws IOException {
		try {
			final JarEntry jarEntry = new JarEntry(path);
			jarEntry.setSize(bytes.length);
			jarEntry.setCompressedSize(bytes.length);
			final CRC32 checksumCalculator = new CRC32();
			checksumCalculator.update(bytes);
			jarEntry.setCrc(checksumCalculator.getValue());
			jarOutput.putNextEntry(jarEntry);
			jarOutput.write(bytes);
			jarOutput.closeEntry();
		} catch (final IOException ioe) {
			throw new IOException("Unable to add entry " + path, ioe);
		}
	}
	
	// Includes qualities that were added but hold no layers; the order follows the HashMap and is
	// not fixed.
	public Float[] getSupportedQualities() {
		return layersByQuality.keySet().toArray(new Float[layersByQuality.size()]);
	}
	
	public Long getResolutionThreshold() {
		return resolutionThreshold;
	}
	
	// A missing entry is logged and yields an empty array instead of an exception. Otherwise the
	// array is sized from the entry's recorded size and filled by reading until it is full or the
	// stream ends.
	private static byte[] getAsBytes(JarFile jar, String path)
			throws IOException {
		InputStream is = null;
		try {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("jarfile: " + jar.getName() + " path: " + path
						+ " isnull" + (jar.getJarEntry(path) == null));
			}

			final JarEntry jarEntry = jar.getJarEntry(path);
			if (jarEntry == null) {
				LOGGER.warn("Could not find " + path + " in jar-file "
						+ jar.getName());
				return new byte[0];
			}

			final byte[] bytes = new byte[(int) jarEntry.getSize()];
			is = jar.getInputStream(jarEntry);
			final BufferedInputStream bis = new BufferedInputStream(is);
			IOUtils.read(bis, bytes);

			return bytes;
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}
	
	// Jar entry name of a tile: quality 0.8, layer 0, x 1, y 2 gives
	// q0.8.layers/layer_0/tile_x1_y2.jpg.
	private String toTilePath(float quality, int layerIndex, int x, int y) {
		return QUALITY_PREFIX_KEY + quality + DOT + LAYER_PREFIXES_KEY
				+ "/layer_" + layerIndex + "/tile_x" + x + "_y" + y
				+ ".jpg";
	}

	// Property prefix for per-tile size overrides, such as q0.8.layer.0.tile.x1.y2, to which
	// .width or .height is appended.
	private String toTileKey(float quality, int layerIndex, int x, int y) {
		return QUALITY_PREFIX_KEY + quality + DOT + LAYER_PREFIX_KEY + layerIndex + DOT
				+ TILE_PREFIX_KEY + "x" + x + ".y" + y;
	}
	
	// An annotation with id 3 is stored as annotations/annotation3.txt.
	private String toAnnotationPath(Annotation annotation) {
		return ANNOTATION_PREFIXES_KEY + "/annotation" + annotation.getId() + ".txt";
	}
	
	// addTile appends to the tiles list directly, reaching it through the field rather than an
	// accessor.
	private class LayerImpl implements Layer {
		final int index;
		final double relMagIdx;
		final int height;
		final int width;
		final int tilewidth;
		final int tileHeight;

		List<Tile> tiles = new ArrayList<Tile>();
		
		/**
		 * Used by addLayer; tiles start empty and are filled by addTile.
		 */
		public LayerImpl (int index, double relMagIdx, int width, int height, 
				int tileWidth, int tileHeight) {
			this.index = index;
			this.relMagIdx = relMagIdx;
			this.width = width;
			this.height = height;
			this.tilewidth = tileWidth;
			this.tileHeight = tileHeight;
		}
		
		/**
		 * Used when reading a jar; keeps the list initLayers built as the layer's own tile list.
		 */
		public LayerImpl (int index, double relMagIdx, int width, int height, 
				int tileWidth, int tileHeight, List<Tile> tiles) {
			this.index = index;
			this.relMagIdx = relMagIdx;
			this.width = width;
			this.height = height;
			this.tiles = tiles;
			this.tilewidth = tileWidth;
			this.tileHeight = tileHeight;
		}

		@Override
		public double getRelMagIdx() {
			return relMagIdx;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getTileHeight() {
			return tileHeight;
		}

		@Override
		public int getTileWidth() {
			return tilewidth;
		}

		@Override
		public Tile[] getTiles() {
			return tiles.toArray(new Tile[tiles.size()]);
		}

		/**
		 * Linear search matching each tile's grid offsets to the id's coordinates; returns null
		 * when no tile sits at that position.
		 */
		@Override
		public Tile getTile(TileId tileId) {
			for (final Tile tile : tiles) {
				if (tile.getOffsetX() == tileId.getXCoordinate() && tile.getOffsetY() == tileId.getYCoordinate()) {
					return tile;
				}
			}
			return null;
		}

		@Override
		public void destroy() {
			for (final Tile tile : tiles) {
				tile.destroy();
			}
		}
	}
	
	//XXX a lot of the work here could be cleaned up using subclasses
	private class TileImpl implements Tile {
		final String path;
		/**
		 * Together with bytes, this is one of two local data sources; getAsBytes uses bytes first,
		 * then this file, then the jar entry at path.
		 */
		File byteDataFile;
		byte[] bytes;
		final int width;
		final int height;
		final int offsetX;
		final int offsetY;
		
		public TileImpl(String path, int width, int height, int offsetX, int offsetY) {
			this.path = path;
			this.width = width;
			this.height = height;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
		
		public TileImpl(String path, byte[] bytes, int width, int height, int offsetX, int offsetY) {
			this.path = path;
			this.bytes = bytes;
			this.width = width;
			this.height = height;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
		
		public TileImpl(String path, File byteDataFile, int width, int height, int offsetX, int offsetY) {
			this.path = path;
			this.byteDataFile = byteDataFile;
			this.width = width;
			this.height = height;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}
		
		@Override
		public String getPath() {
			return path;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getOffsetX() {
			return offsetX;
		}

		@Override
		public int getOffsetY() {
			return offsetY;
		}
		
		@Override
		public byte[] getAsBytes() throws IOException {
			if (bytes != null) {
				return bytes;
			} else if (byteDataFile != null) {
				return getExternalByteData();
			} else {
				return MScopeJar.getAsBytes(jar, path);
			}
		}

		/**
		 * Deleting the temporary file is best effort and only logged; once both local sources are
		 * cleared, later reads fall back to the jar entry.
		 */
		@Override
		public void destroy() {
			if (bytes != null) {
				bytes = null;
			}
			if (byteDataFile != null) {
				if (!byteDataFile.delete()) {
					LOGGER.info("Could not delete temporary file " + byteDataFile.getPath());
				}
				byteDataFile = null;
			}
		}
		
		/**
		 * The whole file is read into an array sized from its length at the time of the call.
		 */
		private byte[] getExternalByteData() throws IOException {
			byte[] data = new byte[0];
			final FileInputStream fis = new FileInputStream(byteDataFile);
			try {
				final int length = (int) byteDataFile.length();
				data = new byte[length];
				// Throws EOFException when the file holds fewer bytes than its length said.
				IOUtils.readFully(fis, data);
			} finally {
				fis.close();
			}
			return data;
		}
	}

	private static final String ANNOTATIONS_ID = "annotations.id";
	// Ids come from the annotations.id counter, default 1: the first annotation gets 1 and the
	// counter becomes 2. The id must be set before updateAnnotationPaths, which builds each path
	// from it.
	public void addAnnotation(Annotation annotation) {
		Integer id = Integer.valueOf(properties.getProperty(ANNOTATIONS_ID, "1"));
		annotation.setId(id++);
		properties.setProperty(ANNOTATIONS_ID, String.valueOf(id));
		annotations.add(annotation);
		updateAnnotationPaths();
	}

	// Rebuilds the path list from every held annotation, each followed by a semicolon, which
	// initAnnotations later splits on.
	private void updateAnnotationPaths() {
		final StringBuilder annotationPaths = new StringBuilder();
		for (final Annotation annotation : annotations) {
			annotationPaths.append(toAnnotationPath(annotation)).append(";");
		}
		properties.setProperty(ANNOTATION_PREFIXES_KEY, annotationPaths.toString());		
		
	}
}
