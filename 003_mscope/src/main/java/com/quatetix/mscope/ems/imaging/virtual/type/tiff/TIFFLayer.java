package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.TileExportCapable;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.ems.imaging.virtual.util.tiff.TIFFUtil;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Rectangle;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Class that handles tiff layers
 */
public class TIFFLayer extends AbstractVirtualImageLayer implements TileExportCapable {
	protected static final Logger LOGGER = Logger
			.getLogger(TIFFVirtualImage.class);
	protected final SeekableStream m_layerSS;
	protected int layerType;
	protected final TIFFDirectory2GB tiffDir;
	protected ParameterBlock parameterBlock;

	protected int m_xTiles;
	protected int m_yTiles;

	private int m_scale;
	private final Map<TileCoordinate, TIFFTile> m_tiles = Collections
			.synchronizedMap(new TreeMap<TileCoordinate, TIFFTile>());

	/** Offset of the tile locations within the file */
	protected long[] m_tileOffsets;

	/** Size of tiles in bytes */
	protected long[] m_tileByteSizes;

	protected byte[] jpgTable;

	/**
	 * Only the pixel size and resolution are read here; tile counts stay 0 until initTiles runs,
	 * so getTile rejects every id before that.
	 */
	public TIFFLayer(SeekableStream _ss, int index, int layerType, TIFFDirectory2GB tiffDir, ParameterBlock pb) {
		m_layerSS = _ss;
		this.layerType = layerType;
		this.tiffDir = tiffDir;
		this.parameterBlock = pb;
		this.setLayerSize(tiffDir);
		this.setLayerMppValue(tiffDir, index);
	}
	/**
	 * Missing tags fall back to 0. Any failure is logged and the layer keeps its previous
	 * dimensions instead of failing construction.
	 */
	protected void setLayerSize(TIFFDirectory2GB tiffDir) {
		try {
			// ImageWidth (256) and ImageLength (257)
			format(TIFFUtil.getInt(tiffDir, TIFFTagConstants.ImageWidthTag, 0),
					TIFFUtil.getInt(tiffDir, TIFFTagConstants.ImageLengthTag, 0));
		}
		catch (Exception e) {
			LOGGER.info("Could not set layer dimensions", e);
		}
	}
	
	protected void setLayerMppValue(TIFFDirectory2GB tiffDir, int index) {
		// ResolutionUnit (296), XResolution (282), YResolution (283)
		int resolutionUnit = TIFFUtil.getInt(tiffDir, TIFFTagConstants.ResolutionUnit, 1);
		double rx = TIFFUtil.getDouble(tiffDir, TIFFTagConstants.XResolution, 0.0);
		double ry = TIFFUtil.getDouble(tiffDir, TIFFTagConstants.YResolution, 0.0);
		// unit 1 means no absolute unit
		if (resolutionUnit != 1 && rx > 0 && ry > 0) {
			double rf = 0.0d;
			switch (resolutionUnit) {
			case 2: // inch
				rf = 25400;
				break;
			case 3: // centimeter
				rf = 10000;
				break;
			}

			// Averages both axes. With unit 3 and rx = ry = 40000, this passes 10000 / 40000 =
			// 0.25.
			this.setMicronsPerPixel(rf / ((rx + ry) / 2.0));
		}
	}

	/**
	 * Sets the layer id.
	 * 
	 * @param virtualImageLayerId
	 *        the virtualImageLayerId to set
	 */
	@Override
	public void setVirtualImageLayerId(VirtualImageLayerId virtualImageLayerId) {
		this.virtualImageLayerId = virtualImageLayerId;
		// The scale is a power of two of the layer id; layer 3 gives 8. It stays 0 until an id is
		// set.
		m_scale = 1 << this.virtualImageLayerId.getLayerId();
	}

	@Override
	public String getDescription(boolean verbose) {
		return "TIFFLayer " + 
			(virtualImageLayerId != null ? Integer.valueOf(virtualImageLayerId.getLayerId()): "-") + " size=" + 
			width + "x" + height + " scale=" + m_scale + " tilesize=" + tileWidth + "x" + tileHeight;
	}

	/**
	 * Set the tile byte offsets
	 * 
	 * @param _val
	 *        the tile byte offsets
	 */
	public void setTileOffsets(long[] _val) {
		m_tileOffsets = _val;
	}

	/**
	 * Set the tile byte lengths
	 * 
	 * @param _val
	 *        the tile length array
	 */
	public void setTileByteSizes(long[] _val) {
		m_tileByteSizes = _val;
	}
	
	/**
	 * Return the tile byte offsets
	 * 
	 * @return the offset array
	 */
	public long[] getTileOffsets() {
		return m_tileOffsets;
	}

	public void setJPGTable(byte [] bytes, int prevOffset, int startPageOffset) {
		// Tiles receive this array when they are allocated, so it has to be set before the first
		// getTile call.
		this.jpgTable = bytes;
	}
	
	protected void setSingleTileOffset(TIFFDirectory2GB dir) {
	}

	/**
	 * Return the manufacturer identifier for this layer
	 * 
	 * @return the manufacturer identifier for this layer
	 * @throws MScopeException
	 */
	@Override
	public String getManufacturer() throws MScopeException {
		return VirtualImageUtils.ImageType.TIFF.getManufacturer();
	}

	/**
	 * Get Tile positions
	 * 
	 * @param tileId
	 * @return list with tile position in offset
	 */
	protected List<Long> getPositions(TileId tileId) {
		List<Long> positions = new ArrayList<Long>();
		// Row-major tile index: with 10 tiles per row, tile (3,2) is entry 2 * 10 + 3 = 23.
		int tileIdx = tileId.getYCoordinate() * m_xTiles
				+ tileId.getXCoordinate();
		// Always a one-element list, because a TIFF tile here occupies a single byte range.
		positions.add(m_tileOffsets[tileIdx]);
		return positions;
	}

	/**
	 * Get tile lengths
	 * 
	 * @param tileId
	 * @return tile lengths
	 */
	protected List<Long> getLengths(TileId tileId) {
		List<Long> lengths = new ArrayList<Long>();
		int tileIdx = tileId.getYCoordinate() * m_xTiles
				+ tileId.getXCoordinate();
		lengths.add(m_tileByteSizes[tileIdx]);
		return lengths;
	}

	protected boolean isValidBounds() {
		// Requires setTileByteSizes to have been called; the file must hold exactly one size entry
		// per grid cell.
		return m_xTiles * m_yTiles == m_tileByteSizes.length;
	}

	/**
	 * Return the tile that corresponds to the tile id
	 * 
	 * @param tileId
	 *            id of the tile
	 * @return the tile
	 * @throws TileIndexException
	 */
	@Override
	public TIFFTile getTile(TileId tileId) throws TileIndexException {
		// Coordinates are checked here so a bad id gives a TileIndexException, not an array index
		// error in getPositions or getLengths.
		if (tileId.getXCoordinate() < 0 ||
			tileId.getXCoordinate() >= m_xTiles)
		{
			throw new TileIndexException("Tile x coordinate of " + 
					tileId.getXCoordinate() +
					" is invalid, must be between 0 and " + 
					(m_xTiles - 1));
		}
		if (tileId.getYCoordinate() < 0 ||
			tileId.getYCoordinate() >= m_yTiles)
		{
			throw new TileIndexException("Tile y coordinate of " + 
					tileId.getYCoordinate() +
					" is invalid, must be between 0 and " +
					(m_yTiles - 1));
		}
		// Tiles are created lazily and cached per coordinate for later requests.
		if (!m_tiles.containsKey(tileId.getTileCoordinate())) {
			m_tiles.put(tileId.getTileCoordinate(), allocateTile(tileId));
		}

		return m_tiles.get(tileId.getTileCoordinate());
	}

	/**
	 * Initialize the tiles for this layer
	 * 
	 * @throws MScopeException
	 * @throws IOException
	 */
	public void initTiles() throws MScopeException, IOException {
		// A zero tile size leaves the grid at 0 x 0 rather than dividing by zero; every tile
		// request is then rejected.
		if(tileWidth == 0 || tileHeight == 0)
			return;
		// Rounds up so partial edge tiles count. A width of 1000 with tiles of 256 gives 4
		// columns.
		m_xTiles = (int) Math.ceil((double) getWidth() / getTileWidth());
		m_yTiles = (int) Math.ceil((double) getHeight() / getTileHeight());

		if (!isValidBounds()) {
			throw new MScopeException("m_xTiles = " + m_xTiles + " m_yTiles = "
					+ m_yTiles + " Actual tiles = " + m_tileByteSizes.length);
		}
	}

	/**
	 * Allocate and return a new tile of the appropriate type for this layer
	 * 
	 * @param tileId
	 *            id of tile
	 * @return the initialized tile
	 */
	protected TIFFTile allocateTile(TileId tileId) {
		List<Long> positions = getPositions(tileId);
		List<Long> lengths = getLengths(tileId);
		// Edge tiles are clipped to the layer. With a width of 1000 and tile column 3, the
		// rectangle starts at 768 and shrinks from 256 to 232 pixels wide.
		Rectangle intersects = getBounds().intersection(
				new Rectangle(getTileWidth() * tileId.getXCoordinate(),
						getTileHeight() * tileId.getYCoordinate(),
						getTileWidth(), getTileHeight()));
		return allocateTile(intersects, positions, lengths, tileId, jpgTable, m_layerSS);
	}

	/**
	 * @param rect is the bounds
	 * @param positions
	 * @param lengths
	 * @param tileId
	 * @param jpegTable
	 * @param ss
	 * @return the new tile
	 */
	protected TIFFTile allocateTile(Rectangle rect,
			List<Long> positions, List<Long> lengths, TileId tileId, byte[] jpegTable, SeekableStream ss)
	{
		return new TIFFTile(rect, positions, lengths, tileId, jpegTable, tiffDir, ss);
	}

	@Override
	public void writeTileToStream(TileId tileId, OutputStream stream) throws IOException,
			MScopeException, TileIndexException {
		((TIFFTile) getVirtualImageTile(tileId)).writeToStream(stream);
	}

	@Override
	public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException, TileIndexException {
		try {
			return getTile(tileId);
		} catch (IllegalArgumentException e) {
			// Argument errors raised while building a tile reach callers as the same
			// TileIndexException as an out-of-range id.
			throw new TileIndexException(e);
		}
	}

	/**
	 * JPEG tables to be written to each tile
	 * 
	 * @return the JPEG tables
	 */
	@Override
	public byte[] getJPEGTables(){
		return jpgTable;
	}
}
