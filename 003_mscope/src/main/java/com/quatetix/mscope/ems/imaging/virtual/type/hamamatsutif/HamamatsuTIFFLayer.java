package com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Rectangle;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HamamatsuTIFFLayer extends TIFFLayer {

	public static final int StripOffsetsTag = 273;
	
	private long jpgStart;

	private byte[] rawJpgTable = new byte[0];

	public HamamatsuTIFFLayer(SeekableStream tiffStream, int layerIndex, int layerId, 
			                  TIFFDirectory2GB dir, ParameterBlock param) {

		super(tiffStream, layerIndex, layerId, dir, param);	
	}

	protected void setSingleTileOffset(TIFFDirectory2GB dir) {
		jpgStart = dir.getField(StripOffsetsTag).getAsLong(0);
	}
	
	public void setJPGTable(byte[] table, int prevOffset, int startPageOffset) {
		
		if(table == null) {
			jpgTable = table;
		}
		
		final long result = m_tileOffsets[0];
		
		if (result < 0 || result > Integer.MAX_VALUE) {
			LOGGER.error("Invalid JPEG table length: " + result);
			return;
		}
		
			rawJpgTable = new byte[(int)result];
			synchronized (m_layerSS) {
				try {
					m_layerSS.seek(jpgStart);
					m_layerSS.read(rawJpgTable, 0, rawJpgTable.length);
				} catch (IOException e) {
					LOGGER.error(e);
				}
			}
			
			jpgTable = getJpgTable(getTileWidth(), getTileHeight());
	}

	/**
	 * Sets the height and width parameters
	 * of the jpg header section.  This is
	 * necessary in cases where the image is
	 * cropped in the y direction.
	 * @param width
	 * @param height
	 * @return a copy of the raw jpg header with the given dimensions
	 */
	protected byte[] getJpgTable(int width, int height) {

		byte[] table = new byte[rawJpgTable.length];
		System.arraycopy(rawJpgTable, 0, table, 0, rawJpgTable.length);

		for (int i = 0; i < rawJpgTable.length; i++) {
			if ((table[i] == (byte) 0xff) && (table[i + 1] == (byte) 0xc0)) {
				table[i + 5] = (byte) (height >> 8);
				table[i + 6] = (byte) (height);
				table[i + 7] = (byte) (width >> 8);
				table[i + 8] = (byte) (width);
				break;
			}
		}
		return table;
	}

	/**
	 * Hamamatsu stores the image in strips of 8 rows,
	 * so a logical tile is built from the consecutive
	 * strips covering its height.
	 * @param tileId
	 * @return the stream positions of the strips
	 */
	protected List<Long> getPositions(TileId tileId) {
		
		final List<Long> positions = new ArrayList<Long>();
		
		for (int i = 0; i < (getTileHeight() / 8); i++) {
			final int tileIndex = (tileId.getYCoordinate() * getTileHeight() / 8 + i) * m_xTiles 
					      + tileId.getXCoordinate();
			
			if (tileIndex < m_tileOffsets.length) {
				positions.add(m_tileOffsets[tileIndex] + jpgStart);
			} else {
				break;
			}
		}
		
		return positions;
	}
	
	/**
	 * Hamamatsu stores the image in strips of 8 rows,
	 * so a logical tile is built from the consecutive
	 * strips covering its height.
	 * @param tileId
	 * @return the byte lengths of the strips
	 */
	protected List<Long> getLengths(TileId tileId) {
		
		final List<Long> lengths = new ArrayList<Long>();
		
		for (int i = 0; i < (getTileHeight() / 8); i++) {
			final int tileIndex = (tileId.getYCoordinate() * getTileHeight() / 8 + i) * m_xTiles 
					      + tileId.getXCoordinate();
			
			if (tileIndex < m_tileByteSizes.length) {
				lengths.add(m_tileByteSizes[tileIndex]);
			} else {
				break;
			}
		}		
		return lengths;
	}

	@Override
	protected TIFFTile allocateTile(TileId tileId) {

		List<Long> positions = getPositions(tileId);
		List<Long> lengths = getLengths(tileId);

		final int THwidth = getTileWidth();
		final int THheight = positions.size()*8;

		// Hamamatsu jpg header contains dimensions not
		// necessarily corresponding to the data.
		byte[] table = jpgTable;		
		if (THheight != getTileHeight()) {
			table = getJpgTable(THwidth, THheight);
		}
		
		final Rectangle bounds = getBounds().intersection(new Rectangle(
				getTileWidth() * tileId.getXCoordinate(), getTileHeight()
						* tileId.getYCoordinate(), THwidth, THheight));
		
		return allocateTile(bounds, positions, lengths, tileId, table, m_layerSS);
	}

	protected TIFFTile allocateTile(Rectangle rect, List<Long> positions,
			List<Long> lengths, TileId tileId, byte[] table, SeekableStream ss) {

		return new HamamatsuTIFFTile(rect, positions, lengths, tileId, table, tiffDir, ss);
	}

	protected boolean isValidBounds() {
		return true;
	}

	public int getTileDataLength(TileId tileId) throws IOException, MScopeException,
	                                                   TileIndexException {

		if (tileId.getXCoordinate() < m_xTiles &&
		    tileId.getYCoordinate() < m_yTiles) {
				
			int length = jpgTable.length;			      
			
			TIFFTile tiffTile = (TIFFTile) getVirtualImageTile(tileId);
			
			for (int i = 0; i < tiffTile.dataLengths.size(); i++) {
				
				length += tiffTile.dataLengths.get(i);
			}

			return length;
		}
		
		return 0;
	}
}
