/*
 * Keeps one layer's tiles in two append-only files: a data file of raw tile bytes, and an index
 * file with a 24-byte header followed by one 20-byte record (x, y, offset, length) per tile.
 * open() creates the directory if needed, replays the index into an in-memory coordinate map,
 * trims any partial trailing record and opens both files for appending. getTile then seeks into
 * the data file using the map, and addTile appends to both files and to the map. Open, close,
 * reads and writes are synchronized on the instance.
 */
package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Layer tile source storing the tiles in an index file and a data file in the ".mscope" directory. Accesses the data on demand from the data file.
 */
class MScopeDirLayerTileSource implements MutableFileLayerTileSource {
	private static final Logger LOGGER = Logger.getLogger(MScopeDirLayerTileSource.class);

	private static final String INDEX_MARKER = "$MSCOPEINDEX";
	/**
	 * Byte count of INDEX_MARKER as writeBytes emits it, one byte per char; the parser reads
	 * exactly this many bytes.
	 */
	private static final int INDEX_MARKER_SIZE = 12;
	// Marker followed by image id, layer id and z-level id
	private static final int INDEX_HEADER_SIZE = 24;

	private final File indexFile;
	private final File dataFile;
	/**
	 * Maps each coordinate to its place in the data file; filled from the index on open and by
	 * addTile.
	 */
	private final Map<TileCoordinate, TileOffset> tiles = Collections.synchronizedMap(new TreeMap<TileCoordinate, TileOffset>());
	private final VirtualImageLayerId virtualImageLayerId;
	private boolean open = false;
	private RandomAccessFile dataRaf;
	private DataOutputStream indexDOS;

	public MScopeDirLayerTileSource(VirtualImageLayerId virtualImageLayerId) {
		this.virtualImageLayerId = virtualImageLayerId;
		this.indexFile = PathHelper.getLayerIndexFilename(virtualImageLayerId);
		this.dataFile = PathHelper.getLayerDataFilename(virtualImageLayerId);
	}

	@Override
	public VirtualImageLayerId getVirtualImageLayerId() {
		return this.virtualImageLayerId;
	}

	@Override
	public synchronized void open() throws IOException {
		if (!this.open) {
			File mScopeDir = PathHelper.getMScopeDir(new File(this.virtualImageLayerId.getSlideFilePath()));

			if (!mScopeDir.exists()) {
				makeDirs(mScopeDir);
			}
			initialize();

			this.open = true;
		}
	}

	@Override
	public synchronized boolean isOpen() {
		return this.open;
	}

	private void initialize() throws IOException {
		// A missing or empty index file has length 0, counts as a new layer and gets a fresh
		// header.
		boolean hasIndex = this.indexFile.length() > 0;

		if (hasIndex) {
			long validLength = parseLayerIndexFile();
			// Example: a 24-byte header plus two records is 64 bytes; a 70-byte file loses its
			// 6-byte partial record, so later appends stay on the 20-byte record grid.
			if (validLength < this.indexFile.length()) {
				// A valid length under the header size means a bad or unreadable marker, so the
				// file is cut to 0 and a new header is written below.
				if (validLength < INDEX_HEADER_SIZE) {
					hasIndex = false;
				}
				RandomAccessFile indexRaf = new RandomAccessFile(this.indexFile, "rw");
				try {
					indexRaf.setLength(validLength);
				} finally {
					IOUtil.quietlyClose(indexRaf);
				}
			}
		}

		// Append mode places the header and new records after the trimmed end.
		this.indexDOS = new DataOutputStream(new FileOutputStream(this.indexFile, true));
		try {
		// Mode "rws" makes each data write reach the storage device synchronously, together with
		// its metadata.
		this.dataRaf = new RandomAccessFile(this.dataFile, "rws");

		// Init the layer file for a first-time layer
		if (!hasIndex) {
			this.indexDOS.writeBytes(INDEX_MARKER);
			this.indexDOS.writeInt(this.virtualImageLayerId.getImageId());
			this.indexDOS.writeInt(this.virtualImageLayerId.getLayerId());
			this.indexDOS.writeInt(this.virtualImageLayerId.getZLevelId());
			this.indexDOS.flush();
		}
		} catch (IOException e) {
			IOUtil.quietlyClose(this.dataRaf);
			IOUtil.quietlyClose(this.indexDOS);
			throw e;
		}
	}

	@Override
	public synchronized void close() throws IOException {
		if (this.open) {
			this.open = false;
			if (this.dataRaf != null) {
				this.dataRaf.close();
			}

			this.indexDOS.close();
		}
	}

	@Override
	public synchronized VirtualImageTile getTile(final TileCoordinate tileCoordinate) throws MScopeException, IOException, TileIndexException {
		// Unknown coordinates throw rather than yielding a null tile, so callers check hasTile
		// first.
		if (!this.tiles.containsKey(tileCoordinate)) {
			throw new TileIndexException("Tile with coordinate: " + StringUtils.toString(tileCoordinate) + " not in this layer");
		}

		TileOffset tileOffset = this.tiles.get(tileCoordinate);
		this.dataRaf.seek(tileOffset.getOffset());

		// The whole tile is read into memory under the lock, so the returned tile does not depend
		// on later seeks or on the file staying open.
		final byte[] imageBytes = new byte[tileOffset.getSize()];
		this.dataRaf.readFully(imageBytes);

		return new AbstractVirtualImageTile() {
			@Override
			public byte[] getImageAsBytes() throws IOException, MScopeException {
				return imageBytes;
			}
		};
	}

	@Override
	public synchronized boolean hasTile(TileCoordinate tileCoordinate) {
		return this.tiles.containsKey(tileCoordinate);
	}

	@Override
	public synchronized void addTile(TileCoordinate tileCoordinate, byte[] imageData) throws IOException {
		// New bytes go at the current end of the data file; e.g. a 5000-byte file and an 800-byte
		// tile give the record offset 5000, size 800.
		long offset = this.dataFile.length();
		int length = imageData.length;

		this.tiles.put(tileCoordinate, new TileOffset(offset, length));

		// Note: Datum is also put in the data store and the index store.
		this.dataRaf.seek(this.dataRaf.length());
		this.dataRaf.write(imageData);
		// The record layout (two ints, a long, an int) must match what parseLayerIndexFile reads
		// back.
		this.indexDOS.writeInt(tileCoordinate.getX());
		this.indexDOS.writeInt(tileCoordinate.getY());
		this.indexDOS.writeLong(offset);
		this.indexDOS.writeInt(length);
		// Flushing after each tile leaves any partial record at the end of the file, where
		// initialize trims it on the next open.
		this.indexDOS.flush();
	}

	/**
	 * Parses the index file for a previously existing layer. Allows layer usage without reprocessing every tile.
	 * Returns the length of the index file up to the end of its last complete record: 0 when the
	 * marker is bad or unreadable or the file is shorter than the header, else INDEX_HEADER_SIZE
	 * plus whole records.
	 */
	private long parseLayerIndexFile() {
		RandomAccessFile indexRaf = null;
		long validLength = 0;

		try {
			indexRaf = new RandomAccessFile(this.indexFile, "r");
			indexRaf.seek(0);

			byte[] marker = new byte[INDEX_MARKER_SIZE];
			indexRaf.readFully(marker);

			// A wrong marker leaves validLength at 0, so initialize discards the whole index.
			if (INDEX_MARKER.equals(new String(marker))) {
				indexRaf.seek(INDEX_HEADER_SIZE);
				// The image, layer and z-level ids in the header are skipped, not checked against
				// this layer.
				validLength = indexRaf.length() < INDEX_HEADER_SIZE ? 0 : INDEX_HEADER_SIZE;

				// Each pass reads one 20-byte record; a truncated final record throws
				// EOFException, caught below, and validLength keeps the end of the last whole
				// record.
				while (indexRaf.getFilePointer() < indexRaf.length()) {
					this.tiles.put(new TileCoordinate(indexRaf.readInt(), indexRaf.readInt()), new TileOffset(indexRaf.readLong(), indexRaf.readInt()));
					validLength = indexRaf.getFilePointer();
				}
			} else {
				LOGGER.warn("Index file " + this.indexFile.getAbsolutePath() + " contains invalid marker " + new String(marker));
			}
		} catch (IOException ioe) {
			LOGGER.error("Error parsing layer index file: " + this.indexFile.getAbsolutePath(), ioe);
		} finally {
			if (indexRaf != null) {
				IOUtil.quietlyClose(indexRaf);
			}
		}
		return validLength;
	}

	/**
	 * An existing directory is accepted; an existing non-directory, or mkdirs returning false,
	 * throws.
	 */
	protected void makeDirs(File dir) throws IOException {
		if (dir.exists()) {
			if (!dir.isDirectory()) {
				throw new IOException(dir.getPath() + " already exists, and is not a directory");
			}
		} else if (!dir.mkdirs()) {
			throw new IOException("Could not create tile directory " + dir.getPath());
		}
	}
}
