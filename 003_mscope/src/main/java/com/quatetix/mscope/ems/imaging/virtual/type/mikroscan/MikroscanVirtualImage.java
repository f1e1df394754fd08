/*
 * Represents a MikroScan slide made of an SWS file and its tile images. setSlideFile must run
 * first to choose the directory and the SWS file. open then picks the first tile-info reader that
 * accepts that file and builds the full-resolution layer from its records. It sets the image size,
 * microns per pixel and apparent magnification from that layer, then uses precomputed
 * light-version layers if the slide directory has them, and otherwise the original layer alone.
 * The layers list is read by getLayer, getLayerCount, isNativeLayer and createPhysicalLayer, and
 * the original layer counts as native only when it occupies slot 0.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mikroscan;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.MultiFileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.MScopeDirLightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MikroscanVirtualImage extends AbstractPyramidalVirtualImage implements MultiFileSlide {

	/**
	 * A layer's position in this list is the layer id that getLayer resolves.
	 */
	private final List<VirtualImageLayer> layers = new LinkedList<VirtualImageLayer>();
	private File tileInfoFile;
	private File slideDirectory;
	private MikroscanVirtualLayer originalLayer;
	private LightVersionSource lightVersionSource;

	@Override
	public void open() throws MScopeException, IOException {
		RawTileInfoReader reader = getRawInfoReaderIfAny(tileInfoFile);
		if (reader == null) {
			// This is unchecked, unlike the MScopeException and IOException that open declares.
			throw new RuntimeException("Could not find a suitable reader for " + tileInfoFile.getAbsolutePath());
		}
		originalLayer = new MikroscanVirtualLayer(reader.getRawTileInfos(tileInfoFile));
		// One z level is registered per focal plane found in the tile grid, all under image number
		// 0.
		for (int z = 0; z < originalLayer.getZLevelCount(); z++) {
			addZLevel(0, z);
		}
		format(originalLayer.getWidth(), originalLayer.getHeight());
		setMicronsPerPixel(originalLayer.getMicronsPerPixel());

		// For example, 0.25 microns per pixel maps to 40.
		setApparentMagnification(getOpticalMagnification(originalLayer.getMicronsPerPixel()));

		setLightVersionIfAvailable();

		// When a light version is used, originalLayer is not added to layers but still supplies
		// the size, scale and magnification set above.
		if (hasLightVersion()) {
			addLightVersionLayers();
		} else {
			layers.add(originalLayer);
		}

		// super.open() call should be after the layers are created.
		super.open();
	}

	private void addLightVersionLayers() throws MScopeException, IOException {
		List<LightVersionSource.SourceLayer> lightVersionLayers = lightVersionSource.getLayers();
		// Layer l is scaled by 2^l, so an original of 0.25 microns per pixel gives 0.25, 0.5, 1.0
		// and so on.
		for (int l = 0; l < lightVersionLayers.size(); l++) {
			LightVersionVirtualImageLayer layer = new LightVersionVirtualImageLayer(l, lightVersionLayers.get(l),
					"MikroScan Dynamic Layer");
			// microns per pixel should increase for each layer by 2^(layer)
			double layerFactor = 1 << l;
			layer.setMicronsPerPixel(originalLayer.getMicronsPerPixel() * layerFactor);
			layers.add(layer);
		}
	}

	private void setLightVersionIfAvailable() throws IOException {
		File rootPath = this.getSlideFile();
		// The lookup uses the slide directory, because getSlideFile returns slideDirectory. A null
		// result means no light version.
		lightVersionSource = MScopeDirLightVersionSource.getLightViewerVersionSource(rootPath);
	}

	private boolean hasLightVersion() {
		// A source with no layers is treated the same as having no source.
		return lightVersionSource != null && lightVersionSource.getLayers().size() != 0;
	}

	public boolean isThumbnailGenerationPossible() {
		// More than one layer exists only when a light version supplies at least two.
		return layers.size() > 1;
	}

	@Override
	public int getLayerCount(int imageNumber) {
		return layers.size();
	}

	@Override
	protected boolean isNativeLayer(int imageNumber, int layerNumber) {
		// Layer 0 is the original layer only when no light version replaced it.
		return layerNumber == 0 && layers.get(0) == originalLayer;
	}

	@Override
	public String getDescription(boolean verbose) throws MScopeException, IOException {
		return "MikroScan Image";
	}

	@Override
	public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException, IOException,
			MScopeException {
		// The id indexes layers directly, so an id outside the list makes List.get throw
		// IndexOutOfBoundsException.
		return layers.get(virtualImageLayerId.getLayerId());
	}

	public VirtualImageLayer getOriginalLayer() {
		return originalLayer;
	}

	@Override
	protected PhysicalLayerImpl createPhysicalLayer(int imageNumber, int layerNumber) {
		PhysicalLayerImpl layer = super.createPhysicalLayer(imageNumber, layerNumber);
		// Displacements and tile counts are known only for the original tile grid, so they are set
		// only when that grid is layer 0.
		if (layerNumber == 0 && layers.get(0) == originalLayer) {
			layer.setMaximumTileDisplacement(MaximumTileDisplacement.Direction.NORTH, originalLayer.getMaxNorthDisplacement());
			layer.setMaximumTileDisplacement(MaximumTileDisplacement.Direction.WEST, originalLayer.getMaxWestDisplacement());
			layer.setMaximumTileDisplacement(MaximumTileDisplacement.Direction.SOUTH, originalLayer.getMaxSouthDisplacement());
			layer.setMaximumTileDisplacement(MaximumTileDisplacement.Direction.EAST, originalLayer.getMaxEastDisplacement());
			layer.setTileCount(originalLayer.getTileCount());
		}
		return layer;
	}

	@Override
	public File getSlideRoot() {
		// The slide root is one level above the directory that holds the SWS file.
		return slideDirectory.getParentFile();
	}

	private List<File> fileList = null;

	@Override
	public List<File> getFileList() throws MScopeException {
		// The list is built on the first call and kept after that, so files added later are not
		// seen.
		if (fileList == null) {
			List<File> _fileList = new LinkedList<File>();

			for (File f : slideDirectory.listFiles()) {
				// Names starting with a dot are skipped. Subdirectories are kept as entries,
				// because only direct children are listed.
				if (!f.getName().startsWith(".")) {
					_fileList.add(f);
				}
			}
			fileList = Collections.unmodifiableList(_fileList);
		}

		return fileList;

	}

	@Override
	public File getSlideFile() {
		return slideDirectory;
	}

	@Override
	public long storageSize() throws MScopeException, IOException {
		long total = 0;
		for (File file : getFileList()) {
			total += file.length();
		}
		return total;
	}

	@Override
	public String getFileName() throws MScopeException {
		return FileSlideUtil.getFileName(tileInfoFile);
	}

	@Override
	public long getFileSize() throws MScopeException {
		try {
			// storageSize sums the lengths of the listed entries, and an IOException from it is
			// wrapped to fit this method's signature.
			return storageSize();
		} catch (IOException e) {
			throw new MScopeException(e);
		}
	}

	@Override
	public Date getScannedDate() {
		return FileSlideUtil.getScannedDate(tileInfoFile);
	}
	
	@Override
	public String getExternalReference() {
		return FileSlideUtil.getExternalReference(tileInfoFile);
	}

	@Override
	public void setSlideFile(File file) {
		if (file == null)
			throw new IllegalArgumentException("file should not be null");

		// For a directory, the first entry whose name ends in ".sws" in listFiles order is taken.
		// The match is case-sensitive.
		if (file.isDirectory()) {
			slideDirectory = file;
			for (File f : file.listFiles()) {
				if (f.getName().endsWith(".sws")) {
					tileInfoFile = f;
					break;
				}
			}

			if (tileInfoFile == null) {
				throw new IllegalArgumentException("Directory " + file.getAbsolutePath() + " does not contain an SWS file");
			}
		} else {
			// A plain file is taken as the SWS file itself
			slideDirectory = file.getParentFile();
			tileInfoFile = file;
		}
	}

	@Override
	public String getManufacturer() throws MScopeException {
		return VirtualImageUtils.ImageType.MIKROSCAN.getManufacturer();
	}

	@Override
	public String getFormat() throws MScopeException {
		return VirtualImageUtils.ImageType.MIKROSCAN.getFormat();
	}

	private static RawTileInfoReader getRawInfoReaderIfAny(File swsFile) {
		for (RawTileInfoReader reader : RAW_TILE_INFO_READERS) {
			if (reader.canHandle(swsFile)) {
				return reader;
			}
		}
		return null;
	}

	/**
	 * Each range excludes its lower bound. For example, 0.5 gives 20 and exactly 0.375 gives 40.
	 * Values above 3.0 or at or below 0.075 give 0.
	 */
	private int getOpticalMagnification(double mpp) {
		if (mpp > 3.0) {
			return 0;
		} else if (mpp > 1.5) {
			return 5;
		} else if (mpp > 0.75) {
			return 10;
		} else if (mpp > 0.375) {
			return 20;
		} else if (mpp > 0.1875) {
			return 40;
		} else if (mpp > 0.075) {
			return 63;
		} else {
			return 0;
		}
	}

	/**
	 * The order matters: the SWS reader is asked first, and the CSV reader is used only if it
	 * declines.
	 */
	private static final Iterable<RawTileInfoReader> RAW_TILE_INFO_READERS = Arrays.asList(
			(RawTileInfoReader) new SwsRawTileInfoReader(), new CvsRawTileInfoReader());

}
