/*
 * Stands in for a slide file whose format the program cannot read. It keeps only the file given to
 * setSlideFile and answers image queries with empty lists, null, fixed format and manufacturer
 * strings, or shared empty constants. Any request for a layer, tile format or tile throws an
 * exception that names the requested id and the file. File-level queries such as size, name, scan
 * date and external reference read the stored file, so setSlideFile has to come first.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.unsupported;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualHeaderAnalyzer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualTIFFHeaderWriter;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.SlideCapability;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class UnsupportedVirtualImage implements VirtualImage, FileSlide {
	/**
	 * Set only by setSlideFile. While it is still null, storageSize and getFileSize throw
	 * NullPointerException.
	 */
	private File mediaFile;

	@Override
	public boolean isOpen() {
		// Stays false even after open(), because open() and close() keep no state.
		return false;
	}

	@Override
	public void open() throws MScopeException, IOException {
	}

	@Override
	public void close() throws IOException {
	}

	@Override
	public String getDescription(boolean verbose) throws MScopeException, IOException {
		// Gives no description for either value of verbose.
		return null;
	}

	@Override
	public String getFormat() throws MScopeException {
		return VirtualImageUtils.ImageType.UNSUPPORTED.getFormat();
	}

	@Override
	public String getManufacturer() throws MScopeException {
		return VirtualImageUtils.ImageType.UNSUPPORTED.getManufacturer();
	}

	@Override
	public boolean isFormat(String formatName) throws MScopeException {
		// Exact, case-sensitive match against the unsupported format name. A null argument gives
		// false.
		return VirtualImageUtils.ImageType.UNSUPPORTED.getFormat().equals(formatName);
	}

	@Override
	public List<NameValuePair> getAttributeNameValuePairs() {
		return Collections.emptyList();
	}

	@Override
	public PhysicalSlide getPhysicalSlide() {
		return null;
	}

	@Override
	public PhysicalLayer getPhysicalLayer(PhysicalLayerId physicalLayerId) throws LevelIndexException {
		// Every layer lookup fails here. The message carries both the layer id and the file so the
		// failure can be traced.
		throw new LevelIndexException("Cannot get physical layer: " + StringUtils.toString(physicalLayerId) + " for unsupported media: "
				+ StringUtils.toString(mediaFile));
	}

	@Override
	public String getTileFormat(TileSourceId tileSourceId) throws LevelIndexException, MScopeException, IOException {
		throw new MScopeException("Cannot get format for: " + StringUtils.toString(tileSourceId) + " for unsupported media: "
				+ StringUtils.toString(mediaFile));
	}

	@Override
	public VirtualHeaderAnalyzer getHeaderAnalyzer() {
		// Returns the shared empty analyzer constant instead of null. getHeaderWriter does the
		// same with the empty writer constant.
		return VirtualHeaderAnalyzer.EMPTY_VIRTUAL_HEADER_ANALYZER;
	}

	@Override
	public VirtualTIFFHeaderWriter getHeaderWriter() {
		return VirtualTIFFHeaderWriter.EMPTY_VIRTUAL_TIFF_HEADER_WRITER;
	}

	@Override
	public Iterable<SlideCapability> getSlideCapabilities() {
		return Collections.emptyList();
	}

	@Override
	public VirtualImageTile getTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException {
		throw new MScopeException("Cannot get tile: " + StringUtils.toString(tileId) + " for unsupported media: " + StringUtils.toString(mediaFile));
	}

	@Override
	public File getSlideFile() {
		return mediaFile;
	}

	@Override
	public long storageSize() throws MScopeException, IOException {
		// Same value as getFileSize: the length in bytes as reported by java.io.File, which is 0
		// when the file does not exist.
		return mediaFile.length();
	}

	@Override
	public String getFileName() throws MScopeException {
		return FileSlideUtil.getFileName(mediaFile);
	}

	@Override
	public long getFileSize() throws MScopeException {
		return mediaFile.length();
	}
	
	@Override
	public Date getScannedDate() {
		return FileSlideUtil.getScannedDate(mediaFile);
	}
	
	@Override
	public String getExternalReference() {
		return FileSlideUtil.getExternalReference(mediaFile);
	}

	@Override
	public void setSlideFile(File file) {
		mediaFile = file;
	}

	@Override
	public boolean isFlat() {
		return true;
	}
}
