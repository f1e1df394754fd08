/*
 * Opens a pyramidal slide file for reading: it checks a fixed text header, reads a type byte that
 * picks the tile size, the full-size width and height, and a table of per-layer directory offsets,
 * then has each layer read its own directory from the shared RandomAccessFile. format builds the
 * layer array by halving the size until it fits in one tile. Layers and their tiles lock m_raf
 * while they seek and read it. close releases the layers before the file, and progress listeners
 * are chained through an AWT multicaster.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.slide;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.ProgressEvent;
import com.quatetix.mscope.ems.imaging.virtual.util.ProgressListener;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.awt.AWTEventMulticaster;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageWriteParam;

public class SlideV1VirtualImage extends AbstractPyramidalVirtualImage implements FileSlide {

	/**
	 * The file must start with exactly these characters; readSlide reads this many bytes from
	 * offset 0 and compares them.
	 */
	private static final String HEADER = "mScope Digital Slide";
	
	ThreadPoolExecutor m_threadPool;
	
	/**
	 * A single handle is shared by the image and all its layers and tiles, and a seek followed by
	 * a read is not atomic, so every reader has to hold this object's monitor.
	 */
	RandomAccessFile m_raf;
	
	private int m_tileWidth;
	
	private int m_tileHeight;
	
	/**
	 * Index 0 is the full-size layer, and layer n is scaled down by a factor of 2 to the power n.
	 */
	SlideV1Layer[] m_layers;
	
	private int m_maxLoadedTiles;
	
	int m_tilesBlitted;
	int m_tilesRead;
	int m_tilesWritten;
	int m_estimatedTotalTilesWritten;
	boolean m_importing;
	boolean m_suppressWritingTiles;

	
	String m_tileImageFormat;
	boolean m_tileQuickJpegFormat;
	float m_tileImageQuality;
	ImageWriteParam m_imageWriteParam;

	long m_timeSpentCompressingTiles,
	     m_timeSpentWritingTiles,
	     m_timeSpentBlittingTiles,
	     m_timeSpentBlitting;
	
	ProgressListener m_progressListener;

	long m_lastProgressReportTime;


	int m_compressionTasksRunning;
	int m_simultaneouslyRanTasks;
	int m_highestSimultaneouslyRunTasks;


	private int m_cacheSize;

	File slideFile;
	
	public SlideV1VirtualImage() {
		super();
	}
	
	/**
	 * With create set, any existing file is deleted and reopened read-write; open then closes that
	 * handle and reopens the file read-only.
	 */
	public SlideV1VirtualImage( File file, int cacheSize, boolean create, boolean open ) throws MScopeException, IOException {
		super();
		this.slideFile = file;
		this.m_cacheSize = cacheSize;
		if ( create ) {
			file.delete();
			m_raf = new RandomAccessFile( file, "rw" );
		}
		if ( open ) {
			open();
		}
	}

	@Override
	public void open() throws MScopeException, IOException {
		super.open();
		if ( m_raf != null ) {
			m_raf.close();
		}
		m_raf = new RandomAccessFile( slideFile, "r" );
		boolean opened = false;
		try {
			readSlide();
			opened = true;
		}
		finally {
			// One guard for every failure, including a failed header read, so the handle never leaks.
			if ( ! opened ) {
				IOUtil.quietlyClose( m_raf );
				m_raf = null;
			}
		}
	}

	private void readSlide() throws MScopeException, IOException {
		byte[] header = new byte[SlideV1VirtualImage.HEADER.length()];
		// Byte content is compared as a String built with the platform default charset.
		m_raf.read( header );
		if ( ! new String( header ).equals( SlideV1VirtualImage.HEADER ) ) {
			throw new MScopeException( "image file not recognized as an mScope Digital Slide" );
		}
		try {
			// The type byte sits at this fixed offset, followed by width and height as big-endian
			// ints.
			m_raf.seek( 23 );
			final int type = m_raf.read();
			int w = m_raf.readInt();
			int h = m_raf.readInt();
			// the image type determines the tile size
			int tw, th;
			// For example, type 0x84 gives 320x240 tiles; any value not listed falls back to
			// 128x128.
			switch( type ) {
				case( 0x82 ): tw = 240; th = 240; break;
				case( 0x83 ): tw = 256; th = 256; break;
				case( 0x84 ): tw = 320; th = 240; break;
				case( 0x85 ): tw = 512; th = 512; break;
 			    case( 0x86 ): tw = 768; th = 768; break;
 			    case( 0x87 ): tw = 1024; th = 1024; break;
				default: tw = 128; th = 128; break;
			}
			// every tile of the full-size layer has a 4-byte entry in the file's directory
			final long tiles = ( ( w + (long)tw - 1 ) / tw ) * ( ( h + (long)th - 1 ) / th );
			// Example: w=1000, h=500, 256-pixel tiles gives 4*2=8 tiles, so the file needs at
			// least 9 four-byte entries (36 bytes). The long arithmetic keeps huge sizes from
			// overflowing.
			if ( w < 0 || h < 0 || tiles + 1 > m_raf.length() / 4 ) {
				throw new MScopeException( "image size in file is invalid: " + w + "x" + h );
			}
			format( w, h, tw, th );
			m_raf.seek( 38 );
			// The byte at this offset is read and discarded.
			m_raf.read();
			// Sizes the tile budget at 3 bytes per pixel; a cacheSize of 3145728 with 256x256
			// tiles allows 16 tiles.
			m_maxLoadedTiles = m_cacheSize / ( 3 * m_tileWidth * m_tileHeight );
			m_raf.seek( 48 );
			long[] dirOffsets = new long[m_layers.length];
			for ( int i=0; i < dirOffsets.length; ++i ) {
				dirOffsets[ i ] = m_raf.readInt() & 0xffffffffL; // force int to be an unsigned 32-bit quantity, in a long
			}
			for ( int i=0; i < dirOffsets.length; ++i ) {
				// Offsets are stored smallest layer first, so entry i fills layer length-1-i,
				// whose readDir expects the layer byte in the file to equal i.
				m_raf.seek( dirOffsets[i] );
				m_layers[dirOffsets.length-1-i].readDir();
			}
			for ( SlideV1Layer layer : m_layers ) {
				layer.open();
			}
		}
		catch ( java.io.FileNotFoundException fnf ) {
			// A missing file keeps its own type; any other failure, including runtime ones, is
			// reported as a corrupt slide.
			throw fnf;
		}
		catch ( Exception ex ) {
			throw new MScopeException( "slide file corrupt", ex );
		}
	}

	@Override
	public void close() throws IOException {
		super.close();
		if ( m_layers != null ) {
			for ( SlideV1Layer layer : m_layers ) {
				if ( layer != null ) {
					layer.close();
				}
			}
		}
		if ( m_raf != null ) {
			// Closing under the monitor waits for a layer read that is in progress to finish
			// first.
			synchronized( m_raf ) {
				m_raf.close();
				m_raf = null;
			}
		}
	}

	@Override
	public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) {
		// No range check is made, so an id outside 0 to length-1 throws
		// ArrayIndexOutOfBoundsException.
		return m_layers[ virtualImageLayerId.getLayerId() ];
	}

	public void addProgressListener( ProgressListener listener ) {
		// Adding to a null chain returns the listener itself; further listeners are combined
		// pairwise into a tree.
		m_progressListener = MyEventMulticaster.add( m_progressListener, listener );
	}

	public void removeProgressListener( ProgressListener listener ) {
		m_progressListener = MyEventMulticaster.remove( m_progressListener, listener );
	}


	public String getDescription( boolean verbose ) {
		return "Slide Image, size = " + width + " x " + height + ", " + (m_layers==null? "no" : Integer.toString( m_layers.length)) + " layers";
	}
	
	
	public void format( final int width, final int height, int tileWidth, int tileHeight ) throws MScopeException, IOException {
		super.format( width, height );

		m_tileWidth = tileWidth; 
		m_tileHeight = tileHeight;

		
		// Create layers
		int n = 1;
		int w = this.width;
		int h = this.height;
		// Counts halvings until the size fits one tile; 1000x500 with 256 tiles goes 1000x500,
		// 500x250, 250x125, giving 3 layers.
		while( w > m_tileWidth || h > m_tileHeight ) {
			++n;
			w = (w+1)>>1;
			h = (h+1)>>1;
		}
		m_layers = new SlideV1Layer[n];
		n=0;
		w = this.width;
		h = this.height;
		while( n < m_layers.length ) {
			// Every layer receives the full-size dimensions and derives its own tile counts from
			// its scale.
			m_layers[n] = new SlideV1Layer( this, n, this.width, this.height, m_tileWidth, m_tileHeight );
			++n;
			w = (w+1)>>1;
			h = (h+1)>>1;
		}
	}

	public void format( final int width, final int height ) throws IOException, MScopeException {
		// Uses 128x128 tiles, the same as an unrecognized type byte.
		format( width, height, 128, 128 );
	}

	@Override
	public int getLayerCount(int imageNumber) {
		return m_layers.length;
	}
	
	
	@Override
	public long storageSize() throws MScopeException, IOException {
		long size = m_raf.length();
		// Starts at index 1 and adds the size of only those layers that are themselves FileSlide
		// instances.
		for ( int i=1; i < m_layers.length; ++i ) {
			final SlideV1Layer layer = m_layers[i];
			if ( layer instanceof FileSlide ) {
				size += ( (FileSlide)layer ).storageSize();
			}
		}
		return size;
	}
	
	public int getTileWidth() {
		return m_tileWidth;
	}

	public int getTileHeight() {
		return m_tileHeight;
	}
	
	private static class MyEventMulticaster 
	extends AWTEventMulticaster
	implements ProgressListener {

		public MyEventMulticaster( ProgressListener a, ProgressListener b) {
			super( a, b );
		}
	
		public static ProgressListener add( ProgressListener a, ProgressListener b ) {
			return (ProgressListener)addInternal( a, b );
		}
		
		public static ProgressListener remove( ProgressListener a, ProgressListener b ) {
			return (ProgressListener)removeInternal( a, b );
		}
	
	
	
		/**
		 * Events go to a first, then b; an exception from a stops b from seeing the event.
		 */
		public void reportProgress( ProgressEvent ev ) throws MScopeException, IOException {
					( (ProgressListener)a ).reportProgress( ev );
					( (ProgressListener)b ).reportProgress( ev );
		}	
	}



	@Override
	public void setSlideFile(File file) {
		this.slideFile = file;
	}

	@Override
	public File getSlideFile() {
		return this.slideFile;
	}

	@Override
	public long getFileSize() throws MScopeException {
		try {
			return storageSize();
		} catch (IOException e) {
			// Turns the checked IOException into MScopeException to match the FileSlide signature.
			throw new MScopeException(e);
		}
	}

	@Override
	public Date getScannedDate() {
		return FileSlideUtil.getScannedDate( this.slideFile );
	}

	@Override
	public String getExternalReference() {
		return FileSlideUtil.getExternalReference( this.slideFile );
	}

	@Override
	public String getFileName() throws MScopeException {
		return FileSlideUtil.getFileName( this.slideFile );
	}

	@Override
	public String getFormat() throws MScopeException {
		return VirtualImageUtils.ImageType.SLIDEV1.getFormat();
	}

	@Override
	public String getManufacturer() throws MScopeException {
		return VirtualImageUtils.ImageType.SLIDEV1.getManufacturer();
	}
}
