/*
 * Reads a tiled, multi-resolution slide file and serves each tile as a complete JPEG byte stream.
 * open() locks the shared file, skips fixed header regions, checks the version, tile size, image
 * count and full image size, then loads a table of shared JPEG header blocks. format() then builds
 * a chain of layers, each half the size of the previous. Each PFFLayer constructor reads its tile
 * position table from the current file pointer, so the layers must be built in file order. A
 * tile's bytes are its shared JPEG header followed by its body, which is read from the file under
 * the file's lock.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.pff;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.ExclusiveRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

import org.apache.log4j.Logger;

public class PFFVirtualImage extends AbstractPyramidalVirtualImage implements FileSlide {

	private static final Logger LOGGER = Logger.getLogger( PFFVirtualImage.class );

	private static final String HEADER = "PFF";

	/**
	 * Must be set through setSlideFile before open() is called, and is also the source for the
	 * size, date, name and reference getters.
	 */
	File slideFile;

	/**
	 * One handle is shared by every layer and tile, and its file pointer moves with each read.
	 * Each seek-then-read sequence therefore runs while holding its lock.
	 */
	ExclusiveRandomAccessFile slideRaf;

	/**
	 * A JPEG header block that many tiles share. The constructor copies size bytes from the
	 * current file pointer, one byte at a time. On an IOException it logs the error, and the
	 * unread bytes stay zero.
	 */
	protected class JpegHeader {
		byte[] m_data;
		int m_size;

		JpegHeader( int size ) {
			m_size = size;
			m_data = new byte[size];
			try {
				slideRaf.getLock().lock();
				for (int i = 0; i < size; i++)
				{
					m_data[i] = slideRaf.readByte();
				}
			} catch (IOException e) {
				LOGGER.error( "", e );
			} finally {
				slideRaf.getLock().unlock();
			}
		}
	}

	/**
	 * The list index equals the layer id: 0 is full resolution and each later entry is half the
	 * size.
	 */
	protected List<PFFLayer> m_layers = new ArrayList<PFFLayer>();
	/**
	 * Indexed by the per-tile header index that getPffTile reads from the file.
	 */
	protected List<JpegHeader> m_headers = new ArrayList<JpegHeader>();

	/**
	 * Counts the tiles that load() decodes successfully.
	 */
	int m_tilesRead;
	int tileWidth;
	int tileHeight;

	/**
	 * The file is read strictly in sequence, so every skip and read must stay in this order. Any
	 * failure closes the file and is rethrown wrapped as a corrupt-file error.
	 */
	@Override
	public void open() throws MScopeException, IOException {
		super.open();

		slideRaf = new ExclusiveRandomAccessFile( slideFile, "r" );

		try {
			slideRaf.getLock().lock();

			slideRaf.skipBytes( 8 );

			int pffVersion = slideRaf.readInt();
			// Only version numbers from 0 to 106 are accepted.
			if ( (pffVersion < 0) || (pffVersion > 106) ) {
				throw new MScopeException( "image file not recognized as an PFF version reads = " + pffVersion );
			}

			slideRaf.skipBytes( 96 );

			// tile size
			int tileSize = slideRaf.readInt();
			if (tileSize < 1) {
				throw new MScopeException( "pff has tile size " + tileSize );
			}

			slideRaf.skipBytes( 4 );

			// image headers size
			int headerSize = slideRaf.readInt();

			// image count
			int imageCount = slideRaf.readInt();
			if (imageCount < 1) {
				throw new MScopeException( "pff has " + imageCount + " images" );
			}

			// An int is read and discarded to advance the pointer.
			slideRaf.readInt();

			slideRaf.skipBytes( 768 + 8 );

			// Skips a fixed 120-byte record for each image.
			for (int i = 0; i < imageCount; i++) {
				slideRaf.skipBytes( 120 );
			}

			slideRaf.skipBytes( 24 );

			slideRaf.readInt();
			int w = slideRaf.readInt();
			int h = slideRaf.readInt();
			if ( (w < 1) || (h < 1) ) {
				throw new MScopeException( "pff has image size " + w + " x " + h );
			}

			// Returns the bytes of the header section that were not consumed. Skipping them leaves
			// the pointer at the first layer's tile table, which format() reads next.
			headerSize = readJpegHeaders( headerSize );

			slideRaf.skipBytes( headerSize );

			format( w, h, tileSize, tileSize );

			for (PFFLayer layer : m_layers) {
				layer.open();
			}
		} catch (Throwable ex) {
			IOUtil.quietlyClose( slideRaf );
			throw new MScopeException( "pff file corrupt", ex );
		} finally {
			slideRaf.getLock().unlock();
		}
	}

	/**
	 * The section starts with a count, then a size int and the data for each block. Every int and
	 * block is subtracted from headerSize. Example: 100 with one 50-byte block gives 100-4-4-50 =
	 * 42. On an IOException the partly reduced value is returned.
	 */
	public int readJpegHeaders(int headerSize) {
		try {
			slideRaf.getLock().lock();

			int headers = slideRaf.readInt();
			headerSize -= 4;
			for (int i = 0; i < headers; i++) {
				int size = slideRaf.readInt();
				headerSize -= 4;
				// A block larger than the rest of the file is rejected before any allocation.
				if ( (size < 0) || (size > slideRaf.length() - slideRaf.getFilePointer()) ) {
					throw new IllegalArgumentException( "pff jpeg header size invalid: " + size );
				}
				JpegHeader jh = new JpegHeader( size );
				headerSize -= size;
				m_headers.add( jh );
			}
		} catch ( IOException e ) {
			LOGGER.error( "unexpected error", e );
		} finally {
			slideRaf.getLock().unlock();
		}
		return headerSize;
	}

	@Override
	public int getLayerCount(int imageNumber) {
		return m_layers.size();
	}

	@Override
	public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException {
		if (virtualImageLayerId.getImageId() != 0 || virtualImageLayerId.getLayerId() >= m_layers.size()) {
			throw new LevelIndexException( "Layer " + virtualImageLayerId + " is out of bounds" );
		}
		return m_layers.get( virtualImageLayerId.getLayerId() );
	}

	@Override
	public String getDescription(boolean verbose) {
		if (verbose) {
			StringWriter writer = new StringWriter();
			PrintWriter out = new PrintWriter( writer );

			out.println( "PFF Image" );
			out.println( "  width = " + width );
			out.println( "  height = " + height );
			out.println( "  number of layers = " + m_layers.size() );

			for (PFFLayer layer : m_layers) {
				out.print( layer.getDescription( true ) );
			}

			return writer.toString();
		} else {
			return "PFF Image, size = " + width + " x " + height + ", " + m_layers.size() + " layers";
		}
	}

	/**
	 * Adds layers until both dimensions fit in one tile, rounding odd sizes up. Example with
	 * 256-pixel tiles: 1000x600 gives layers 0 (1000x600), 1 (500x300) and 2 (250x150). A
	 * 1001-pixel width halves to 501.
	 */
	public void format(int width, int height, int tileWidth, int tileHeight) throws MScopeException, IOException {
		// initialize my size
		this.width = width;
		this.height = height;

		this.tileHeight = tileHeight;
		this.tileWidth = tileWidth;

		// create the layers, halving the size until it fits in one tile
		int i = 0;
		int w = width;
		int h = height;
		while ( (w > tileWidth) || (h > tileHeight) ) {
			PFFLayer layer = new PFFLayer(
					this,
					i,
					w,
					h,
					tileWidth,
					tileHeight );
			m_layers.add( layer );
			++i;
			w = ((w + 1) >> 1);
			h = ((h + 1) >> 1);
		}

		PFFLayer layer = new PFFLayer(
				this,
				i,
				w,
				h,
				tileWidth,
				tileHeight );
		m_layers.add( layer );
	}

	@Override
	public void format(int width, int height) throws IOException, MScopeException
	{
		super.format( width, height );

		format( width, height, 256, 256 );
	}

	/**
	 * One resolution level. It holds the tile position table and creates PFFTile objects on
	 * request.
	 */
	public class PFFLayer extends AbstractVirtualImageLayer {

		/**
		 * Scale factor is inverse magnification. Full resolution image is scale
		 * 1, a 4X lower resolution image is scale 4, etc.
		 */
		protected int m_scale;

		protected AffineTransform m_transform;

		protected AffineTransform m_inverseTransform;

		protected int m_xTiles;
		protected int m_yTiles;

		/**
		 * Unsigned 32-bit file positions in row-major order. Each is where a tile's 24 trailing
		 * bytes end.
		 */
		private long[] m_tilePositions;
		/**
		 * Per-tile header indexes. -1 means the index has not yet been read from the file.
		 */
		private long[] m_jpgIndexes;

		/**
		 * The body length of tile 0, read once from the file. -1 means not yet read.
		 */
		private long m_firstTileSize = -1;

		protected BufferedImage m_stripImage;

		protected Graphics2D m_stripGraphics;

		protected PFFVirtualImage m_virtualImage;

		public PFFLayer(PFFVirtualImage virtualImage, int layer, int width, int height, int tileWidth, int tileHeight) throws MScopeException, IOException {

			super( VirtualImageLayerId.createForLayer( layer ), width, height, tileWidth, tileHeight, 0.0f, 0.0f );

			format( width, height );

			m_virtualImage = virtualImage;
			// 2 to the power of the layer id, so layer 3 has scale 8.
			m_scale = 1 << layer;

			// Rounds up so partial edge tiles count. For example, 1000/256 gives 4 columns.
			m_xTiles = (int) Math.ceil( (double) width / (double) tileWidth );
			m_yTiles = (int) Math.ceil( (double) height / (double) tileHeight );

			long numTiles = (long) m_xTiles * (long) m_yTiles;
			// Each table entry takes 8 bytes, so a count that cannot fit in the rest of the file
			// means the file is corrupt.
			if ( (numTiles < 0) || (numTiles > (slideRaf.length() - slideRaf.getFilePointer()) / 8) ) {
				throw new MScopeException( "image file corrupt, tile count too large: " + numTiles );
			}
			m_tilePositions = new long[(int) numTiles];
			m_jpgIndexes = new long[(int) numTiles];

			try {
				slideRaf.getLock().lock();
				for (int x = 0; x < m_tilePositions.length; x++)
				{
					// The first int of each 8-byte entry is not used.
					slideRaf.readInt();
					m_tilePositions[x] = ((long) slideRaf.readInt()) & 0xFFFFFFFFL;
					m_jpgIndexes[x] = -1;
				}
			} finally {
				slideRaf.getLock().unlock();
			}
		}

		/**
		 * Builds a tile for in-range coordinates. Its bounds are clipped to the layer: with
		 * 256-pixel tiles, x=3 on a 1000-pixel layer gives 768..1024, clipped to 232 wide. The
		 * header index is read lazily from the 4 bytes just before the tile's position and then
		 * cached.
		 */
		PFFTile getPffTile(TileId tileId) throws MScopeException, IOException
		{
			int x = tileId.getXCoordinate();
			int y = tileId.getYCoordinate();
			if (x < 0 || x >= m_xTiles || y < 0 || y >= m_yTiles)
			{
				throw new MScopeException( "tile (" + x + ", " + y + ") out of range at layer " + virtualImageLayerId.getLayerId() );
			}

			// convert from tile coordinates to pixel coordinates
			Rectangle pixelBounds = new Rectangle(
					x * m_virtualImage.getTileWidth(),
					y * m_virtualImage.getTileHeight(),
					m_virtualImage.getTileWidth(),
					m_virtualImage.getTileHeight() );

			// clip it to the image boundaries
			PFFTile pffTile = allocateTile( bounds.intersection( pixelBounds ) );

			int tileIndex = y * m_xTiles + x;

			try {
				slideRaf.getLock().lock();
				if (m_jpgIndexes[tileIndex] == -1)
				{
					slideRaf.seek( m_tilePositions[tileIndex] - 4 );
					m_jpgIndexes[tileIndex] = ((long) slideRaf.readInt()) & 0xFFFFFFFFL;
				}
			} finally {
				slideRaf.getLock().unlock();
			}

			// The cached index must name an entry in m_headers, or later lookups would fail.
			if (m_jpgIndexes[tileIndex] < 0 || m_jpgIndexes[tileIndex] >= m_headers.size()) {
				throw new MScopeException( "image file corrupt, jpeg header index out of range: " + m_jpgIndexes[tileIndex] );
			}

			pffTile.init( m_tilePositions[tileIndex], getTileDataLength( x, y ), (int) m_jpgIndexes[tileIndex] );

			return pffTile;
		}

		protected PFFTile allocateTile(Rectangle rect)
		{
			return new PFFTile( rect );
		}

		@Override
		public String getDescription(boolean verbose) {
			return "Layer " + virtualImageLayerId.getLayerId() + ", "
					+ width + "x" + height + ", scale=" + m_scale + ", tiles=" + m_xTiles + "x" + m_yTiles;
		}

		@Override
		public String getManufacturer() throws MScopeException {
			return VirtualImageUtils.ImageType.PFF.getManufacturer();
		}

		/**
		 * For a tile other than the first, the body runs from the previous tile's position up to
		 * 24 bytes before its own position. Example: positions 1000 and 5024 with a 600-byte
		 * header give 5024-1000-24+600 = 4600. Tile 0 instead stores its body length 8 bytes
		 * before its position.
		 */
		private int getTileDataLength(int x, int y) throws IOException, MScopeException
		{
			if (x >= m_xTiles || y >= m_yTiles)
				return 0;

			int tileIndex = y * m_xTiles + x;
			int headerSize = m_headers.get( (int) m_jpgIndexes[tileIndex] ).m_size;
			if (tileIndex != 0)
			{
				return (int) (m_tilePositions[tileIndex] - m_tilePositions[tileIndex - 1] - 24) + headerSize;
			}
			if (m_firstTileSize == -1)
			{
				try {
					slideRaf.getLock().lock();
					slideRaf.seek( m_tilePositions[tileIndex] - 8 );
					m_firstTileSize = ((long) slideRaf.readInt()) & 0xFFFFFFFFL;
				} finally {
					slideRaf.getLock().unlock();
				}
			}
			return (int) m_firstTileSize + headerSize;
		}

		@Override
		public void writeTileToStream(TileId tileId, OutputStream stream) throws IOException, MScopeException {
			getPffTile( tileId ).writeToStream( stream );
		}

		/**
		 * Any failure is logged and null is returned, so callers must check for null.
		 */
		@Override
		public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException, TileIndexException {
			try {
				return getPffTile( tileId );
			} catch( Exception e) {
				LOGGER.error( "error", e );
			}
			return null;
		}

		/**
		 * Holds one tile's position, its total length including the header, and its header index.
		 * The decoded image is created only when load() or allocate() runs.
		 */
		protected class PFFTile extends AbstractVirtualImageTile {
			protected long m_dataPosition = -1;
			protected int m_dataLength;
			protected Rectangle m_rect;
			protected BufferedImage m_image;
			protected int m_jpgHead;

			PFFTile(Rectangle rect) {
				m_rect = rect;
			}

			private void init(long filePosition, int dataLength, int jpgHead) throws MScopeException
			{
				m_dataPosition = filePosition;
				m_dataLength = dataLength;
				m_jpgHead = jpgHead;

				// Rejects lengths above 27 bytes per pixel of a full tile. For 256x256 tiles that
				// limit is 1,769,472.
				if ( m_dataLength > ( (long) m_virtualImage.getTileWidth() * (long) m_virtualImage.getTileHeight() * 3 * 3 * 3 ) )
				{
					throw new MScopeException( "image file corrupt, data too large: " + m_dataLength );
				}
			}

			/**
			 * Free any resources held by this tile.
			 */
			protected void free() {
				if (m_image != null) {
					m_image.flush();
					m_image = null;
				}
			}

			protected void allocate() {
				if (m_image == null) {
					m_image = new BufferedImage(
							m_rect.width,
							m_rect.height,
							BufferedImage.TYPE_INT_RGB );
				}
			}

			/**
			 * A position of 0 means the tile has no data and nothing is read.
			 */
			protected void load() throws MScopeException {

				try {
					if (m_dataPosition != 0) {
						try {
							slideRaf.getLock().lock();
							// close() is overridden to do nothing, so closing the stream never
							// closes the shared file.
							FileImageInputStream fis = new FileImageInputStream( slideRaf ) {
								@Override
								public void close() {
								}
							};

							fis.seek( m_dataPosition );
							m_image = ImageIO.read( fis );
							if (m_image == null) {
								throw new MScopeException( "image file corrupt, " + "at file position 0x" + Long.toString( m_dataPosition, 16 ) + ", could not read image of tile (" + ((m_rect.x >> virtualImageLayerId.getLayerId()) / m_virtualImage.getTileWidth()) + ", " + ((m_rect.y >> virtualImageLayerId.getLayerId()) / m_virtualImage.getTileHeight()) + ") at layer " + virtualImageLayerId.getLayerId() );
							}

							++m_virtualImage.m_tilesRead;
							// The rectangle takes the decoded size, which can differ from the
							// clipped bounds.
							m_rect.width = m_image.getWidth();
							m_rect.height = m_image.getHeight();
						} finally {
							slideRaf.getLock().unlock();
						}

					}
				} catch (Throwable ex) {
					throw new MScopeException( ex );
				}
			}


			@Override
			public byte[] getImageAsBytes() throws IOException {
				try {

					slideRaf.getLock().lock();
					int headerSize = m_headers.get( m_jpgHead ).m_size;
					if ( (headerSize > m_dataLength) || (m_dataLength - headerSize > slideRaf.length()) ) {
						throw new IOException( "image file corrupt, invalid tile data length: " + m_dataLength );
					}
					slideRaf.seek( m_dataPosition - m_dataLength - 24 + headerSize );

					byte[] bytes = new byte[m_dataLength];
					for (int i = 0; i < headerSize; i++)
					{
						bytes[i] = m_headers.get( m_jpgHead ).m_data[i];
					}
					slideRaf.readFully( bytes, headerSize, m_dataLength - headerSize );

					return bytes;
				} finally {
					slideRaf.getLock().unlock();
				}
			}

			public void writeToStream(OutputStream os) throws IOException, MScopeException {
				os.write( getImageAsBytes() );
			}

			/**
			 * The buffer needs room for the whole tile, or ByteBuffer.put throws
			 * BufferOverflowException.
			 */
			public void writeToBuffer(ByteBuffer buffer) throws IOException, MScopeException {
				buffer.put( getImageAsBytes() );
			}

		}
	}

	@Override
	public long getFileSize() throws MScopeException {
		return FileSlideUtil.getFileSize(slideFile);
	}

	@Override
	public Date getScannedDate() {
		return FileSlideUtil.getScannedDate(slideFile);
	}

	@Override
	public long storageSize() throws MScopeException, IOException {
		return getFileSize();
	}

	@Override
	public String getExternalReference() {
		return FileSlideUtil.getExternalReference(slideFile);
	}

	@Override
	public String getFileName() throws MScopeException {
		return FileSlideUtil.getFileName( slideFile );
	}

	@Override
	public void setSlideFile(File file) {
		this.slideFile = file;
	}

	@Override
	public File getSlideFile() {
		return slideFile;
	}

	/**
	 * Set by format(), and used by the layers for tile pixel offsets and the data-length limit.
	 */
	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	@Override
	public String getFormat() throws MScopeException {
		return VirtualImageUtils.ImageType.PFF.getFormat();
	}

	@Override
	public String getManufacturer() throws MScopeException {
		return VirtualImageUtils.ImageType.PFF.getManufacturer();
	}
}
