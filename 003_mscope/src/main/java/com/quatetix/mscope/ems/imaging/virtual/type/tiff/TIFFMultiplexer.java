package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualHeaderAnalyzer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualTIFFHeaderWriter;
import com.quatetix.mscope.ems.imaging.virtual.type.bioimagene.BioimageneVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.flat.TIFFFlatVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.metasystems.MetaSystemsVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.philips.PhilipsVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.svs.SVSVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.viewsiq.ViewsIqVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.SlideCapability;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileSourceId;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.SeekableStream;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * TIFFMultiplexer represents a general TIFF file and switches to a
 * specific implementation chosen by the first handler that recognizes the TIFF directories.
 */
public class TIFFMultiplexer implements VirtualImage, FileSlide, MultiImageSlide {
		
	/** The slide file */
	private File slideFile;
	
	/**
	 * Null until open finds a handler. Every forwarding method reads it once into a local, so the
	 * null check and the call use the same value.
	 */
	private MultiplexableVirtualImage delegate;
	
	/**
	 * Opened by open, shared with the delegate, and closed by close or by a failed open.
	 */
	private FileSeekableStream stream;
	
	/**
	 * Specific image implementations, tried in this order; the first whose canHandle() accepts
	 * the directories is used. The default TIFF handler comes last.
	 */
	private static final Iterable<MultiplexableVirtualImageHandler> multiplexables = Arrays.asList(
			MetaSystemsVirtualImage.METASYSTEMS_TIFF_MULTIPLEX_HANDLER,
			TIFFFlatVirtualImage.FLAT_TIFF_MULTIPLEX_HANDLER,
			BioimageneVirtualImage.BIOIMAGENE_TIFF_MULTIPLEX_HANDLER,
			SVSVirtualImage.SVS_TIFF_MULTIPLEX_HANDLER,
			PhilipsVirtualImage.PHILIPS_TIFF_MULTIPLEX_HANDLER,
			ViewsIqVirtualImage.VIEWSIQ_TIFF_MULTIPLEX_HANDLER,
			TIFFVirtualImage.DEFAULT_TIFF_MULTIPLEX_HANDLER
	);
	
	/**
	 * The same directories are offered to each handler in turn and then to openVirtualImage, so
	 * canHandle must leave them iterable again.
	 */
	public static interface MultiplexableVirtualImageHandler {
		boolean canHandle(Iterable<TIFFDirectory2GB> directories);
		
		MultiplexableVirtualImage openVirtualImage(Iterable<TIFFDirectory2GB> directories, File slideFile, SeekableStream stream) throws IOException, MScopeException;
	}
	
	public static abstract class AbstractTIFFMultiplexableVirtualImageHandler implements MultiplexableVirtualImageHandler {
		
		@Override
		public final MultiplexableVirtualImage openVirtualImage(Iterable<TIFFDirectory2GB> directories, File slideFile, SeekableStream stream) throws IOException, MScopeException {
			// The slide file is set before open so the image already knows its file while reading
			// the directories.
			TIFFVirtualImage vi = createEmptyVirtualImage();
			vi.setSlideFile(slideFile);
			vi.open(directories, stream);
			return vi;
		}
		
		protected abstract TIFFVirtualImage createEmptyVirtualImage();
	}
	
	/**
	 * Lets the delegate be used both as an image and as a file-backed slide.
	 */
	public static interface MultiplexableVirtualImage extends VirtualImage, FileSlide {};
	
	@Override
	public void open() throws MScopeException, IOException
	{
		// The stream is opened before the directories are read because reading needs it; any
		// failure, a RuntimeException from a handler included, closes it again in the finally.
		stream = new FileSeekableStream(slideFile);
		boolean opened = false;
		try {
			Iterable<TIFFDirectory2GB> directories;
			try {
				directories = TIFFVirtualImage.readTiffDirectories(stream);
			} catch (Exception e) {
				throw new MScopeException("Error while trying to read TIFF directory structure", e);
			}
			for( MultiplexableVirtualImageHandler multiplexable : multiplexables){
				// The first handler that accepts wins, so later handlers are never asked.
				if( multiplexable.canHandle(directories)){
					delegate = multiplexable.openVirtualImage(directories, slideFile, stream);
					break;
				}
			}
			// No handler accepted the directories.
			if (delegate == null) {
				throw new MScopeException("Cannot open TIFF file.");
			}
			opened = true;
		} finally {
			if (!opened) {
				IOUtil.quietlyClose(stream);
			}
		}
	}
	
	/**
	 * Closes the TIFFMultiplexer and any delegate that it might use.
	 */
	@Override
	public void close() throws IOException {
		final MultiplexableVirtualImage _delegate = delegate;
		if (_delegate != null) {
			// The delegate is closed before the shared stream it reads from. The field is not
			// cleared, so isOpen then reports the delegate's own state.
			_delegate.close();
		}
		IOUtil.quietlyClose(stream);
	}
	
	@Override
	public boolean isOpen() {
		final MultiplexableVirtualImage _delegate = delegate;
		// False before open succeeds, because there is no delegate yet.
		return _delegate != null && _delegate.isOpen();
	}

	/**
	 * Get the slide file
	 * 
	 * @return file
	 */
	@Override
	public File getSlideFile() {
		return slideFile;
	}

	@Override
	public String getDescription(boolean verbose) throws IOException, MScopeException {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.getDescription(verbose) : "";
	}
	
	/**
	 * Set the slide file.
	 * 
	 * @param file
	 */
	@Override
	public void setSlideFile(File file) {
		slideFile = file;
	}

	@Override
	public String toString() {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.toString() : "TIFFMultiplexer";
	}
	
	/**
	 * Return the size of the files, 0 if not available
	 * 
	 * @return size
	 * @throws MScopeException
	 */
	@Override
	public long getFileSize() throws MScopeException {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.getFileSize() : 0;
	}
	
	/**
	 * Return the date the file was scanned if available
	 * 
	 * @return date, or null
	 */
	@Override
	public Date getScannedDate() {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.getScannedDate() : null;
	}
	
	/**
	 * Return the actual storage size used for the files on the filesystem. This
	 * may differ from the reported file size. If we are unable to check the
	 * size, return 0
	 * 
	 * @return storageSize
	 * @throws MScopeException
	 * @throws IOException
	 */
	@Override
	public long storageSize() throws MScopeException, IOException {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.storageSize() : 0;
	}

	/**
	 * Get the external reference for this slide
	 */
	@Override
	public String getExternalReference() {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.getExternalReference() : "";
	}

	/**
	 * Return the file name used for this file
	 * 
	 * @return file name
	 * @throws MScopeException
	 */
	@Override
	public String getFileName() throws MScopeException {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.getFileName() : "";
	}

	/**
	 * Return image format identifier.
	 * 
	 * @return format
	 * @throws MScopeException
	 */
	@Override
	public String getFormat() throws MScopeException {
		final MultiplexableVirtualImage _delegate = delegate;
		// Reports the plain TIFF format even before open, whereas isFormat answers false without a
		// delegate.
		return _delegate != null ? _delegate.getFormat() : VirtualImageUtils.ImageType.TIFF.getFormat();
	}
	
	/**
	 * @return true if the virtual image is a flat image.
	 */
	@Override
	public boolean isFlat() {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null && _delegate.isFlat();
	}
	
	/**
	 * Return the manufacturer identifier
	 * 
	 * @return manufacturer
	 * @throws MScopeException
	 */
	@Override
	public String getManufacturer() throws MScopeException {
		final MultiplexableVirtualImage _delegate = delegate;
		// Before open there is no handler, so no real manufacturer is known.
		return _delegate != null ? _delegate.getManufacturer() : "UNKNOWN";
	}
	
	/**
	 * Get a model specific list of name&value pairs.
	 * @return the pairs, empty if there is no delegate
	 */
	@Override
	public List<NameValuePair> getAttributeNameValuePairs() {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.getAttributeNameValuePairs() : Collections.<NameValuePair>emptyList();
	}
	
	/**
	 * Return true if the file format matches the format string
	 * 
	 * @param formatName
	 * @return true or false
	 * @throws MScopeException
	 */
	@Override
	public boolean isFormat(String formatName) throws MScopeException {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null && _delegate.isFormat(formatName);
	}
	
	/**
	 * Return the coordinates that this image has on a physical slide, if any.
	 * @return the slide, or null if it is unknown
	 */
	@Override
	public PhysicalSlide getPhysicalSlide(){
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.getPhysicalSlide() : null;
	}
	
	@Override
	public VirtualHeaderAnalyzer getHeaderAnalyzer() {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.getHeaderAnalyzer() : null;
	}

	@Override
	public VirtualTIFFHeaderWriter getHeaderWriter() {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.getHeaderWriter() : null;
	}

	/**
	 * Return the physical layer specified by the layer id
	 * 
	 * @param physicalLayerId
	 * @return physical layer
	 * @throws LevelIndexException
	 */
	@Override
	public PhysicalLayer getPhysicalLayer(PhysicalLayerId physicalLayerId) throws LevelIndexException {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.getPhysicalLayer(physicalLayerId) : null;
	}

	/**
	 * Retrieve the tile
	 * 
	 * @param tileId
	 *            id of the tile
	 * @return tile found
	 * @throws LevelIndexException
	 * @throws MScopeException
	 * @throws IOException
	 */
	@Override
	public VirtualImageTile getTile(TileId tileId) throws LevelIndexException, MScopeException, IOException,TileIndexException
	{
		final MultiplexableVirtualImage _delegate = delegate;
		// Without a delegate this returns null rather than throwing, so callers must check the
		// result.
		return _delegate != null ? _delegate.getTile(tileId) : null;
	}
	
	/**
	 * Get the tile format string
	 */
	@Override
	public String getTileFormat(TileSourceId tileSourceId) throws LevelIndexException,
			MScopeException, IOException {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.getTileFormat(tileSourceId) : "";
	}

	/**
	 * Return the capabilities of this slide.
	 * 
	 * @return capabilities.
	 */
	@Override
	public Iterable<SlideCapability> getSlideCapabilities() {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate != null ? _delegate.getSlideCapabilities() :
			Collections.<SlideCapability>emptyList();
	}
	
	@Override
	public VirtualImage getSecondaryImage(SubImageType identifier) throws IllegalArgumentException, MScopeException {
		final MultiplexableVirtualImage _delegate = delegate;
		// instanceof is also false for null. Secondary images exist only when the chosen delegate
		// is itself a MultiImageSlide.
		return _delegate instanceof MultiImageSlide ? ((MultiImageSlide) _delegate).getSecondaryImage(identifier) : null;
	}

	@Override
	public Collection<SubImageType> getAvailableSecondaryImages() {
		final MultiplexableVirtualImage _delegate = delegate;
		return _delegate instanceof MultiImageSlide ? ((MultiImageSlide) _delegate).getAvailableSecondaryImages() : Collections.<SubImageType>emptyList();
	}
}
