package com.quatetix.mscope.ems.imaging.virtual.type.slide;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

import org.apache.log4j.Logger;

/**
 * This is a layer in an image. Layer 0 has the original width and height. Layer 1 has half that, etc.
 */
class SlideV1Layer extends AbstractVirtualImageLayer
{

	private static final Logger LOGGER = Logger.getLogger( SlideV1Layer.class );

	protected int  m_scale;              // 2 ** layer
	protected AffineTransform m_transform;     // map layer coords to virtual image coords
	protected AffineTransform m_inverseTransform;  // map virtual image coords to layer coords
	protected int  m_xTiles, m_yTiles;           // number of tiles
	private long[] m_tilePositions;   // file position of each tile's data, followed by the end position
	
	protected BufferedImage   m_stripImage;
	protected Graphics2D 	  m_stripGraphics;
	
	protected SlideV1VirtualImage m_virtualImage;
	
	/**
	 * Create an SlideV1Layer. 
	 * @param virtualImage The slide this layer belongs to
	 * @param layer Index of the layer
	 * @param width Width of the layer, in pixel
	 * @param height Height of the layer, in pixels
	 * @param tileWidth Width of a tile, in pixels
	 * @param tileHeight Height of a tile, in pixels
	 * @throws MScopeException
	 * @throws IOException
	 */
	public SlideV1Layer(
			SlideV1VirtualImage virtualImage,
			final int layer,
			final int width,
			final int height,
			final int tileWidth,
			final int tileHeight
			)
			throws MScopeException, IOException
	{
		super(
				VirtualImageLayerId.createForLayer( layer ),
				width,
				height,
				tileWidth,
				tileHeight,
				0,
				0
				);
		format( width, height );
		m_virtualImage = virtualImage;
		// Layer 0 has scale 1; each further layer halves the resolution.
		m_scale = 1 << virtualImageLayerId.getLayerId();
		m_transform = AffineTransform.getScaleInstance( m_scale, m_scale );
		m_inverseTransform = AffineTransform.getScaleInstance( 1.0/m_scale, 1.0/m_scale );
		// Tiles needed to cover the layer, rounding up twice: width 1000 at layer 1 (scale 2) with
		// 256-pixel tiles gives ceil(1000/2)=500, then ceil(500/256)=2.
		m_xTiles = ( ( (width + m_scale)-1)/m_scale + virtualImage.getTileWidth()-1 )/virtualImage.getTileWidth();
		m_yTiles = ( ( (height + m_scale)-1)/m_scale + virtualImage.getTileHeight()-1 )/virtualImage.getTileHeight();
		// One slot more than the tile count holds the end position, so every tile's length is the
		// next entry minus its own.
		m_tilePositions = new long[(m_xTiles*m_yTiles) + 1];
	}


	
	/**
	 * Get the offset in the stored image of the first tile's origin, in pixels
	 * @return Offset in the x direction
	 */
	@Override
	public float getTileOffsetX() {
		return 0;
	}
	/**
	 * Get the offset in the stored image of the first tile's origin, in pixels
	 * @return Offset in the y direction
	 */
	@Override
	public float getTileOffsetY() {
		return 0;
	}

	
	/**
	 * Get the tile with the given id.
	 * 
	 * @param tileId Tile specifier
	 * @return The tile
	 * @throws TileIndexException if the tile index is out of range
	 */
	@Override
	public SlideTile getTile( TileId tileId ) throws TileIndexException {
		if ( tileId.getXCoordinate() < 0 || tileId.getXCoordinate() >= m_xTiles ) {
			throw new TileIndexException( "Tile x coordinate of " + tileId.getXCoordinate() + " is invalid, must be between 0 and " + (m_xTiles-1) );
		}
		if ( tileId.getYCoordinate() < 0 || tileId.getYCoordinate()  >= m_yTiles ) {
			throw new TileIndexException( "Tile y coordinate of " + tileId.getYCoordinate()  + " is invalid, must be between 0 and " + (m_yTiles-1) );
		}
		SlideTile t = null;
		try {
			// The tile rectangle is clipped to the layer bounds, so tiles on the right and bottom
			// edges can be smaller.
			t = allocateTile( getBounds().intersection(
					new Rectangle(
							(m_virtualImage.getTileWidth()*tileId.getXCoordinate()),
							(m_virtualImage.getTileHeight()*tileId.getYCoordinate()) ,
							m_virtualImage.getTileWidth(),
							m_virtualImage.getTileHeight() ) ) );
			// Row-major index, matching the order in which readDir fills m_tilePositions.
			final int tileIndex = tileId.getYCoordinate()*m_xTiles + tileId.getXCoordinate(); 
			if ( tileIndex >= m_tilePositions.length ) {
				throw new TileIndexException( "Invalid tile index " + tileIndex + ", must be < " + m_tilePositions.length  );
			}
			final long tilePosition = m_tilePositions[tileIndex];
			if ( tilePosition < 0 ) {
				throw new IOException( "Negative file offset for tile " + tileId + ": " + tilePosition );
			}
			t.init( tilePosition, getTileDataLength(tileId) );
		} catch(TileIndexException e) {
			throw e;
		} catch(Exception e) {
			LOGGER.error("", e);
			throw new TileIndexException( "Could not read tile " + tileId, e );
		}
		return t;
	}
	
	
	/**
	 * @param tileId
	 * @throws IOException
	 * @throws MScopeException 
	 */
	public int getTileDataLength( TileId tileId ) throws IOException, MScopeException {
		final int tileIndex = tileId.getYCoordinate()*m_xTiles + tileId.getXCoordinate();
		// Tiles past the right or bottom edge report length 0.
		if ( tileId.getXCoordinate() >= m_xTiles || tileId.getYCoordinate() >= m_yTiles) return 0;
		// Assumes tiles are stored back to back in row-major order; the length is the gap to the
		// next tile's start.
		return (int)( m_tilePositions[ tileIndex + 1 ] - m_tilePositions[tileIndex] );
	}
	/**
	 * Write the tile to an OutputStream, in the image's native representation.
	 * 
	 * @param tileId The tile to write
	 * @param stream Where to write
	 * @throws IOException 
	 * @throws TileIndexException if the tile index is out of range
	 */
	@Override
	public void writeTileToStream( TileId tileId, OutputStream stream ) throws IOException, MScopeException, TileIndexException {
		getTile( tileId ).writeToStream( stream );
	}
	
	
	@Override
	public String getDescription( boolean verbose ) {
		return "Layer " + virtualImageLayerId.getLayerId() + ", " + width + "x" + height + ", scale=" + m_scale + ", tiles=" + m_xTiles + "x" + m_yTiles;
	}

	@Override
	public String getManufacturer() throws MScopeException {
		return VirtualImageUtils.ImageType.SLIDEV1.getManufacturer();
	}
	
	
	/**
	 * Load a tile row. Nothing needs to be done here.
	 * 
	 * @param y
	 * @return always true
	 * @throws MScopeException
	 */
	public boolean loadTileRow( int y ) throws MScopeException {
		return true;
	}

	/**
	 * Allocate a tile. Used by subclasses to provide a different tile implementation.
	 * 
	 * @param rect Size of the tile
	 * @return The new tile
	 */
	protected SlideTile allocateTile( Rectangle rect ) {
		return new SlideTile( rect );
	}
	
	
	public int getDirDataLength() {
		// One layer-index byte, two 4-byte ints for width and height, then one 4-byte offset per
		// tile plus the end offset; 2x2 tiles give 1+4+4+4*5 = 29 bytes.
		return 1 + 4 + 4 + (4 * (( m_xTiles * m_yTiles )+1));
	}

	public void readDir() throws MScopeException {
		try {
			synchronized( m_virtualImage.m_raf ) {
				// Tile offsets in the directory are relative to the first byte after the
				// directory, so this is taken before anything is read. The caller must have seeked
				// to the directory start.
				final long dataPosition = m_virtualImage.m_raf.getFilePointer() + getDirDataLength();
				final int layer = m_virtualImage.m_raf.read();
				// The file numbers layers from the smallest one, while layer ids count from full
				// size, so with 3 layers id 0 is stored as 2.
				final int expectedLayer = m_virtualImage.m_layers.length-1 - virtualImageLayerId.getLayerId();
				if ( layer != expectedLayer ) throw new MScopeException( "layer index in file is " + layer + ", expected " + expectedLayer );
				final int pixelWidth = m_virtualImage.m_raf.readInt();
				final int pixelHeight = m_virtualImage.m_raf.readInt();
				// Width and height are replaced by the values in the file, but the tile counts
				// from the constructor are kept.
				width = pixelWidth;
				height = pixelHeight;
				int tileIndex = 0;
				for ( int y=0; y < m_yTiles; ++y ) {
					for ( int x=0; x < m_xTiles; ++x ) {
						m_tilePositions[tileIndex++] = dataPosition + m_virtualImage.m_raf.readInt();
					}
				}
				// The extra last entry marks where the last tile's data ends.
				m_tilePositions[tileIndex] = dataPosition + m_virtualImage.m_raf.readInt();
			}
		}
		catch ( Throwable ex ) {
			throw new MScopeException( ex );
		}
	}



	@Override
	public VirtualImageTile getVirtualImageTile( TileId tileId ) throws MScopeException	, TileIndexException {
		try {	
			return getTile( tileId );
		}
		catch ( ArrayIndexOutOfBoundsException array ) {
			// Out-of-range array access while finding the tile is reported as a tile index error.
			throw new TileIndexException( "Tile index out of bounds", array );
		}
	}
	
	
	
	/**
	 * A tile whose compressed image data is read from the slide file.
	 */
	protected class SlideTile extends AbstractVirtualImageTile {
		
		protected long m_dataPosition  = -1;
		protected int  m_dataLength;
		protected Rectangle    m_rect;
		protected BufferedImage m_image;
		
		SlideTile( final Rectangle r ) {
			m_rect = r;
		}
		
		
		private void init( final long filePosition, final int dataLength ) throws MScopeException  {
			m_dataPosition = filePosition;
			m_dataLength = dataLength;
			// Rejects lengths that are negative (tile positions out of order) or more than 27
			// bytes per tile pixel; for 256x256 tiles the cap is 1,769,472 bytes.
			if ( m_dataLength < 0 || m_dataLength > m_virtualImage.getTileWidth()*m_virtualImage.getTileHeight()*3*3*3 ) {
				throw new MScopeException( "image file corrupt, data too large: " + m_dataLength );
			}
		}
		
		protected void free() {
			if ( m_image != null ) {
				m_image.flush();
				m_image = null;
			}
		}
		
		protected void allocate() {
			if ( m_image == null ) {
				m_image = new BufferedImage( m_rect.width, m_rect.height, BufferedImage.TYPE_INT_RGB );
			}
		}

		protected void load() throws MScopeException {
			try {
				// A position of 0 marks a hole; no data is read and m_image is left as it was.
				if ( m_dataPosition != 0 ) { // if not a hole in the image
					// Seek and decode must not interleave with other reads of the shared file.
					synchronized (m_virtualImage.m_raf) {					
						// FileImageInputStream.close() would also close the slide's shared
						// RandomAccessFile, so close is made a no-op and the file stays open for
						// other tiles.
						final FileImageInputStream fis = new FileImageInputStream( m_virtualImage.m_raf ) {
							public void close() {}   // don't cause problems by closing 
						};
						fis.seek(m_dataPosition);
						m_image = ImageIO.read( fis );
						if ( m_image == null ) {
							throw new MScopeException( "image file corrupt, at file position 0x" + Long.toString(m_dataPosition,16) +
									                ", could not read image of tile (" + (m_rect.x/m_virtualImage.getTileWidth()) + ", " + (m_rect.y/m_virtualImage.getTileHeight()) + ") at layer " + virtualImageLayerId.getLayerId() );
						}
						++m_virtualImage.m_tilesRead;
						// The tile takes the decoded image's size, which can differ from the
						// clipped rectangle.
						m_rect.width  = m_image.getWidth();
						m_rect.height = m_image.getHeight();
					}
				}
			} 
			catch ( Throwable ex ) {
				throw new MScopeException( ex );
			}
		}

		/**
		 * Get the data for this tile as a byte array, in the native format of the image
		 * 
		 * @return The image data
		 * @throws IOException
		 */
		@Override
		public byte[] getImageAsBytes() throws IOException {
			final byte[] bytes;
			// Seek and read are held under the lock so no other thread can move the file pointer
			// in between.
			synchronized( m_virtualImage.m_raf ) {
				m_virtualImage.m_raf.seek( m_dataPosition );
				bytes = new byte[ m_dataLength ];
				m_virtualImage.m_raf.readFully( bytes );
			}
			return bytes;
		}

		
		/**
		 * Write the native version of this data to an OutputStream
		 * @throws IOException 
		 */
		public void writeToStream( OutputStream os ) throws IOException {
			os.write( getImageAsBytes() );
		}
		
		/**
		 * Write the native version of this data to a ByteBuffer.
		 * @throws IOException 
		 */
		public void writeToBuffer( ByteBuffer buffer ) throws IOException {
			buffer.put( getImageAsBytes() );
		}
		
	}
	
	
	

}
