/*
 * Wraps a virtual image so that callers see a physical slide with extra generated layers filling
 * gaps in its layer pyramid, while tiles come from pooled layer tile sources. The proxied slide is
 * built lazily from the wrapped image's slide by VirtualImageProxyUtils and cached until
 * unsetPhysicalSlide clears it. A tile source is checked out from LayerTileSourceManager on the
 * first request for each TileSourceId and kept in a map. close checks these sources back in, and
 * checkIn also returns the wrapped image to VirtualImagePool. Metadata, headers, capabilities and
 * file details are passed through to the wrapped image, with defaults when it is not of the needed
 * type.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.proxy;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageImage;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.ServerMultiImageFileSlideVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualHeaderAnalyzer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualTIFFHeaderWriter;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.layer.LayerTileSource;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.layer.LayerTileSourceManager;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.layer.LayerTileSourceSeed;
import com.quatetix.mscope.ems.imaging.virtual.type.flat.MPEGImage;
import com.quatetix.mscope.imaging.slides.SlideCapability;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;
import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalSlide;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class VirtualImageProxy implements ServerMultiImageFileSlideVirtualImage {

	private static final Logger LOGGER = Logger.getLogger(VirtualImageProxy.class);

	/**
	 * The wrapped image: native layer lookups, metadata and headers go to it, and checkIn hands it
	 * back to the pool.
	 */
	private final VirtualImage virtualImage;
	
	/**
	 * Cached proxied slide. It is null until the first getPhysicalSlide call, and again after
	 * unsetPhysicalSlide.
	 */
	private ServerPhysicalSlide physicalSlide;
	
	/**
	 * Its absolute path goes into each VirtualImageLayerId built in getTile.
	 */
	private final File slideFile;
	
	/**
	 * Tile sources checked out per tile source id. Each entry must be checked back in, which close
	 * does before clearing the map.
	 */
	private final Map<TileSourceId, LayerTileSource> layers = new HashMap<TileSourceId, LayerTileSource>();
	
	// ***** Exposed Methods *****
	
	private VirtualImageProxy(VirtualImage virtualImage, File slideFile) {
		this.virtualImage = virtualImage;
		this.slideFile = slideFile;
	}
	
	/**
	 * Returns the image unchanged for MPEG images and for images already proxied, so proxies never
	 * nest. Multi-image images are also returned unchanged, because their individual images are
	 * proxied instead. Any other image gets a new proxy.
	 */
	public static VirtualImage createProxyImageIfSupported(VirtualImage virtualImage, File slideFile) {
		if(virtualImage instanceof MPEGImage) {
			LOGGER.debug("Proxy images wrapper not supported for the supplied virtual image, returning the original");
			return virtualImage;
		} else if(virtualImage instanceof VirtualImageProxy) {
			LOGGER.debug("Image is already proxied");
			return virtualImage;
		} else if(virtualImage instanceof MultiImageImage) {
			LOGGER.debug("For multi-image slides, the individual images are proxied");
			return virtualImage;
		} else {
			return new VirtualImageProxy(virtualImage, slideFile);
		}
	}
	
	@Override
	public String getDescription(boolean verbose) throws MScopeException, IOException {
		return virtualImage.getDescription(verbose);
	}

	@Override
	public boolean isOpen() {
		return virtualImage.isOpen();
	}
	
	@Override
	public void open() throws MScopeException, IOException {
		// Opening is skipped when the wrapped image is already open, so a second call does not
		// reopen it.
		if(!virtualImage.isOpen()) {
			virtualImage.open();
		}
	}

	@Override
	public void close() throws IOException {
		// Only the checked-out tile sources are released here; the wrapped image is not closed.
		for(LayerTileSource layerTileSource: layers.values()) {
			LayerTileSourceManager.getInstance().checkIn(layerTileSource);
		}
		layers.clear();
	}

	@Override
	public String getFormat() throws MScopeException {
		return virtualImage.getFormat();
	}

	@Override
	public boolean isFlat() {
		return virtualImage.isFlat();
	}

	@Override
	public String getManufacturer() throws MScopeException {
		return virtualImage.getManufacturer();
	}

	@Override
	public boolean isFormat(String formatName) throws MScopeException {
		return virtualImage.isFormat(formatName);
	}

	@Override
	public List<NameValuePair> getAttributeNameValuePairs() {
		return virtualImage.getAttributeNameValuePairs();
	}

	@Override
	public ServerPhysicalSlide getPhysicalSlide() {
		// Built once from the wrapped image's slide with the default factor of 0.5, then reused
		// until unsetPhysicalSlide.
		if(physicalSlide == null) {
			physicalSlide = VirtualImageProxyUtils.getProxyPhysicalSlide(virtualImage.getPhysicalSlide());
		}
		return physicalSlide;
	}

	@Override
	public ServerPhysicalSlide getServerPhysicalSlide() {
		return getPhysicalSlide();
	}

	@Override
	public PhysicalLayer getPhysicalLayer(PhysicalLayerId physicalLayerId) throws LevelIndexException {
		// The image is taken from the proxied slide, because the incoming layer index counts
		// generated layers too.
		ServerPhysicalImage image = getPhysicalSlide().getImage(physicalLayerId.getImageIndex());
		
		// Counts native layers among proxy layers 0 through the requested index, so the result is
		// the wrapped image's index of the last native layer at or before it. With proxy layers
		// native, generated, native, proxy index 2 maps to 1, and the generated index 1 maps to 0.
		int layerIndex = -1;
		for(int l = 0; l <= physicalLayerId.getLayerIndex(); l++) {
			if(image.getLayer(l).isNativeLayer()) {
				layerIndex++;
			}
		}
		
		// Reached only if none of the counted layers is native.
		if(layerIndex == -1) {
			throw new IllegalArgumentException("Could not find native layers.");
		}
		
		return virtualImage.getPhysicalLayer(new PhysicalLayerId(physicalLayerId.getImageIndex(), layerIndex));
	}

	@Override
	public VirtualImageTile getTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException {
		ServerPhysicalSlide physicalSlide = getPhysicalSlide();
		
		// A tile source is created on the first tile of each tile source id and reused for later
		// tiles of that id.
		LayerTileSource tileSource = layers.get(tileId.getTileSourceId());
		if(tileSource == null) {
			PhysicalImage image = PhysicalSlideUtils.getImage(physicalSlide, tileId.getTileSourceId().getImageId());
			PhysicalLayer layer = PhysicalSlideUtils.getLayer(image, tileId.getTileSourceId().getLayerId());
			// When no layer is found, nothing is cached and the exception below is thrown.
			if(layer != null) {
				VirtualImageLayerId virtualImageLayerId = VirtualImageLayerId.createForTileSourceIdAndSlideFile(tileId.getTileSourceId(), slideFile.getAbsolutePath());
		
				// The layer is looked up on the proxied slide, so generated layers get a source as
				// well as native ones; the seed carries that layer's relative magnification index.
				tileSource = LayerTileSourceManager.getInstance().checkOut(new LayerTileSourceSeed(virtualImageLayerId, layer.getRelativeMagnificationIndex()));
				layers.put(tileId.getTileSourceId(), tileSource);
			}
		}
		
		if(tileSource != null) {
			return tileSource.getTile(tileId.getTileCoordinate());
		}

		throw new MScopeException("Tile with id: " + StringUtils.toString(tileId) + " could not be retrieved.");
	}

	@Override
	public String getTileFormat(TileSourceId tileSourceId) throws LevelIndexException, MScopeException, IOException {
		// The proxy layer index is mapped to the wrapped image's as getPhysicalLayer maps it.
		int layerIndex = getPhysicalLayer(tileSourceId.asPhysicalLayerId()).getIndex();
		return virtualImage.getTileFormat(TileSourceId.createForImageAndLayerAndZlevel(tileSourceId.getImageId(), layerIndex, tileSourceId.getZLevelId()));
	}

	@Override
	public VirtualHeaderAnalyzer getHeaderAnalyzer() {
		return virtualImage.getHeaderAnalyzer();
	}

	@Override
	public VirtualTIFFHeaderWriter getHeaderWriter() {
		return virtualImage.getHeaderWriter();
	}

	@Override
	public Iterable<SlideCapability> getSlideCapabilities() {
		return virtualImage.getSlideCapabilities();
	}

	/**
	 * Releases the tile sources through close, then returns the wrapped image, not this proxy, to
	 * VirtualImagePool. The cached proxied slide is kept.
	 */
	public void checkIn() throws MScopeException, IOException {
		this.close();
		
		VirtualImagePool.getInstance().checkinVirtualImage(virtualImage);
	}

	@Override
	public VirtualImage getSecondaryImage(SubImageType identifier) throws IllegalArgumentException, MScopeException {
		// Sub-images exist only when the wrapped image is a MultiImageSlide. Otherwise this method
		// throws, while getAvailableSecondaryImages returns an empty list.
		if(virtualImage instanceof MultiImageSlide) {
			return ((MultiImageSlide)virtualImage).getSecondaryImage(identifier);
		} else {
			throw new IllegalArgumentException("Slide contains no sub-images");
		}
	}

	@Override
	public Collection<SubImageType> getAvailableSecondaryImages() {
		if(virtualImage instanceof MultiImageSlide) {
			return ((MultiImageSlide)virtualImage).getAvailableSecondaryImages();
		} else {
			return Collections.<SubImageType>emptyList();
		}
	}

	@Override
	public File getSlideFile() {
		// This and the following file accessors delegate when the wrapped image is a FileSlide.
		// Otherwise they return null, an empty string or zero, and setSlideFile does nothing.
		if(virtualImage instanceof FileSlide) {
			return ((FileSlide)virtualImage).getSlideFile();
		} else {
			return null;
		}
	}

	@Override
	public long storageSize() throws MScopeException, IOException {
		if(virtualImage instanceof FileSlide) {
			return ((FileSlide)virtualImage).storageSize();
		} else {
			return 0;
		}
	}

	@Override
	public String getFileName() throws MScopeException {
		if(virtualImage instanceof FileSlide) {
			return ((FileSlide)virtualImage).getFileName();
		} else {
			return "";
		}
	}

	@Override
	public long getFileSize() throws MScopeException {
		if(virtualImage instanceof FileSlide) {
			return ((FileSlide)virtualImage).getFileSize();
		} else {
			return 0;
		}
	}

	@Override
	public Date getScannedDate() {
		if(virtualImage instanceof FileSlide) {
			return ((FileSlide)virtualImage).getScannedDate();
		} else {
			return null;
		}
	}

	@Override
	public String getExternalReference() {
		if(virtualImage instanceof FileSlide) {
			return ((FileSlide)virtualImage).getExternalReference();
		} else {
			return "";
		}
	}

	@Override
	public void setSlideFile(File file) {
		if(virtualImage instanceof FileSlide) {
			((FileSlide)virtualImage).setSlideFile(file);
		}
	}

	@Override
	public int getLayerCount(int imageNumber) {
		// The count comes from the proxied slide, so generated layers are included.
		return getPhysicalSlide().getImage(imageNumber).getLayerCount();
	}

	@Override
	public int getWidth() {
		return getPhysicalSlide().getSlideSize().getWidth();
	}

	@Override
	public int getHeight() {
		return getPhysicalSlide().getSlideSize().getHeight();
	}

	@Override
	public int getApparentMagnification() {
		// Rounded to the nearest whole number; for example, 19.6 becomes 20.
		return (int)Math.round(getPhysicalSlide().getBottomMagnification());
	}

	@Override
	public double getMicronsPerPixel() {
		return getPhysicalSlide().getBottomMicronsPerPixel();
	}

	public VirtualImage getProxiedVirtualImage() {
		return virtualImage;
	}

	@Override
	public void unsetPhysicalSlide() {
		// Clearing the cache makes the next getPhysicalSlide rebuild from the wrapped image's
		// slide. That slide is also cleared when the wrapped image supports unsetting.
		this.physicalSlide = null;
		
		if(virtualImage instanceof ServerMultiImageFileSlideVirtualImage) {
			((ServerMultiImageFileSlideVirtualImage)virtualImage).unsetPhysicalSlide();
		}
	}
	
}
