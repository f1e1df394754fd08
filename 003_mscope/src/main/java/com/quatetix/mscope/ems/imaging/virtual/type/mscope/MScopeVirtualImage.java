/*
 * Wraps an image that is named inside a small XML descriptor file. The constructor parses the
 * descriptor, takes the text of the root's "image" child as a file name relative to the
 * descriptor's directory, and loads that image through VirtualImageUtils; any failure is only
 * logged and leaves the wrapped image null. Tiles, layers, the physical slide, opening and closing
 * are passed to the wrapped image. The size adds the descriptor's own length, and most metadata
 * methods return fixed values. Methods that need the wrapped image either throw MScopeException,
 * return null or assume it is present.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscope;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualHeaderAnalyzer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualTIFFHeaderWriter;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.rawexport.components.TIFFHeaderRequiredInfo;
import com.quatetix.mscope.imaging.slides.SlideCapability;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class MScopeVirtualImage implements VirtualImage, FileSlide {

	private static final Logger LOGGER = Logger.getLogger(MScopeVirtualImage.class);

	/**
	 * The XML descriptor given to the constructor; its length counts toward storageSize.
	 */
	private File mscopeFile;

	/**
	 * The image the descriptor points to. It is null when parsing failed or the root has no
	 * "image" child, and then open, storageSize and getFileName throw MScopeException.
	 */
	private VirtualImage virtualImage;

	public MScopeVirtualImage(File file, boolean open) throws MScopeException, IOException {
		mscopeFile = file;
		// Catching Throwable means a missing, malformed or unloadable descriptor never fails
		// construction; the error surfaces later, for example through open() below when open is
		// true.
		try {
			SAXBuilder builder = new SAXBuilder();
			// external entities are not resolved
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(mscopeFile);
			Element rootElem = doc.getRootElement();
			File dir = mscopeFile.getParentFile();
			// A missing "image" child gives null and leaves the wrapped image unset. The name is
			// resolved against the descriptor's directory, so a name "img" next to the descriptor
			// is found in the same folder.
			String imageName = rootElem.getChildText("image");
			if (imageName != null) {
				virtualImage = VirtualImageUtils.getVirtualImage(new File(dir, imageName), false);
			}
		} catch (Throwable e) {
			LOGGER.error(mscopeFile.getPath(), e);
		}
		if (open) {
			open();
		}
	}

	@Override
	public String getDescription(boolean verbose) throws MScopeException, IOException {
		return "MScope image";
	}

	@Override
	public final boolean isOpen() {
		// False both when no image was loaded and when the loaded one is not open.
		return virtualImage != null && virtualImage.isOpen();
	}

	@Override
	public void open() throws MScopeException, IOException {
		if (virtualImage == null) {
			throw new MScopeException("no image");
		}
		virtualImage.open();
	}

	@Override
	public void close() throws IOException {
		if (virtualImage != null) {
			virtualImage.close();
		}
	}

	@Override
	public long storageSize() throws MScopeException, IOException {
		if (virtualImage == null) {
			throw new MScopeException("MScopeVirtualImage.storageSize: no virtual image");
		}
		// Requires the wrapped image to also be a FileSlide; for example, an image reporting
		// 10,000 bytes plus a 500-byte descriptor gives 10,500.
		long size = ((FileSlide) virtualImage).storageSize();
		if (mscopeFile != null) {
			size += mscopeFile.length();
		}
		return size;
	}

	/**
	 * The four scale and position getters below return zero regardless of the wrapped image.
	 */
	public int getApparentMagnification() {
		return 0;
	}

	public double getMicronsPerPixel() {
		return 0;
	}

	public double getMicrometerX() {
		return 0;
	}

	public double getMicrometerY() {
		return 0;
	}

	/**
	 * Passes straight to the wrapped image, so that image must have been loaded and must be a
	 * FileSlide.
	 */
	@Override
	public void setSlideFile(File fileInfo) {
		((FileSlide) virtualImage).setSlideFile(fileInfo);
	}

	@Override
	public File getSlideFile() {
		return virtualImage != null ? ((FileSlide) virtualImage).getSlideFile() : null;
	}

	@Override
	public long getFileSize() throws MScopeException {
		try {
			// Same value as storageSize, with IOException rewrapped as MScopeException so only the
			// declared exception type escapes.
			return storageSize();
		} catch (IOException e) {
			throw new MScopeException(e);
		}
	}

	@Override
	public Date getScannedDate() {
		// The date and reference below are derived from the wrapped image's slide file, not from
		// the descriptor.
		return virtualImage != null ? FileSlideUtil.getScannedDate(getSlideFile()) : null;
	}

	@Override
	public String getExternalReference() {
		return virtualImage != null ? FileSlideUtil.getExternalReference(getSlideFile()) : "";
	}

    @Override
	public String getFileName() throws MScopeException {
		if (virtualImage == null) {
			throw new MScopeException("MScopeVirtualImage.getFileName: no virtual image");
		}
        // The name comes from the wrapped image's slide file, so it is that image's name rather
        // than the descriptor's.
        return FileSlideUtil.getFileName(getSlideFile());
    }
	
	@Override
	public String getFormat() throws MScopeException {
		throw new MScopeException("method not implemented");
	}

	@Override
	public String getManufacturer() throws MScopeException {
		return VirtualImageUtils.ImageType.AURORA_MSCOPE.getManufacturer();
	}

	@Override
	public boolean isFormat(String formatName) throws MScopeException {
		return false;
	}

	@Override
	public boolean isFlat() {
		return false;
	}

	@Override
	public List<NameValuePair> getAttributeNameValuePairs() {
		// A new empty list on each call, so a caller may add to it without affecting later calls.
		return new ArrayList<NameValuePair>(0);
	}

	@Override
	public PhysicalSlide getPhysicalSlide() {
		if (virtualImage != null) {
			return virtualImage.getPhysicalSlide();
		} else {
			return null;
		}
	}

	@Override
	public PhysicalLayer getPhysicalLayer(PhysicalLayerId physicalLayerId) throws LevelIndexException {
		// Requires a loaded image, unlike getPhysicalSlide, which returns null without one.
		return virtualImage.getPhysicalLayer(physicalLayerId);
	}

	@Override
	public VirtualHeaderAnalyzer getHeaderAnalyzer() {
		// A fresh analyzer that reports empty JPEG tables for every layer.
		return new VirtualHeaderAnalyzer() {

			@Override
			public byte[] getJPEGTables(int layer) {
				return new byte[0];
			}

		};
	}

	@Override
	public VirtualTIFFHeaderWriter getHeaderWriter() {
		// A fresh writer that writes no TIFF headers and leaves the stream untouched.
		return new VirtualTIFFHeaderWriter() {

			@Override
			public void writeTIFFHeaders(TIFFHeaderRequiredInfo headerData, RandomAccessFile dataStream) throws IOException {
				// ignore
			}
		};
	}
	
	@Override
	public VirtualImageTile getTile(TileId tileId) throws LevelIndexException, MScopeException, IOException,
			TileIndexException {
		// Tile reads and tile formats go straight to the wrapped image, which must be loaded.
		return virtualImage.getTile(tileId);
	}

	@Override
	public String getTileFormat(TileSourceId layer) throws LevelIndexException, MScopeException, IOException {
		return virtualImage.getTileFormat(layer);
	}

	@Override
	public Iterable<SlideCapability> getSlideCapabilities() {
		return Collections.emptyList();
	}
}
