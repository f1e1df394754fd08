/*
 * Builds extra lower-resolution tile layers for a virtual slide and writes them through an
 * MScopeDirRetiledOutputWriter, one writer per output root. retile picks the source image and
 * chooses whether to start from the bottom layer. retileImage then finds the first layer to
 * generate and registers every output layer for each z-level. The first pass reads segments from
 * the source slide. Later passes read back tiles this writer has already stored and shrink them,
 * until all layers exist or a pass produces nothing. Tiles already present are skipped, so a run
 * that was cut short can be resumed.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.tool.retiling.Retiler;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.FileTileProvider;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.bacus.BacusVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.bioview.BioViewVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.fake.SingleLayerVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.fake.ZeissSingleLayerVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif.HamamatsuNDPISVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.idexx_fs.IdexxFsVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.mikroscan.MikroscanVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.zeiss.ZeissVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.painting.painter.LevelPainter;
import com.quatetix.mscope.imaging.painting.painter.LevelPainterFactory;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.imaging.painting.painter.TileProvider;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.tile.TileSourceId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;
import com.quatetix.mscope.imaging.util.DefaultTileSetCalculator;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class SingleLayerRetiler implements Retiler {

	private static final Logger LOGGER = Logger.getLogger(SingleLayerRetiler.class);

	/**
	 * Holds the most recent segment image, whether just painted or just scaled down; getImage
	 * flushes it and requests a GC before allocating the next segment buffer, to keep memory peaks
	 * lower.
	 */
	private BufferedImage currentScaledImageSegment;
	/**
	 * The same value goes to the writer through addQuality and to every ImageCropper, so all tiles
	 * written by this instance share one quality.
	 */
	private final float quality;
	
	public SingleLayerRetiler(float quality) {
		this.quality = quality;
	}

	@Override
	public void retile(VirtualImage vi, File imageFile) throws Exception {

		if (vi instanceof HamamatsuNDPISVirtualImage) {
			HamamatsuNDPISVirtualImage ivi = (HamamatsuNDPISVirtualImage) vi;
			for (VirtualImage ndpi : ivi.getMultiImages()) {
				// Each sub-image gets its own writer, rooted at that sub-image's slide file, and
				// is retiled as is, not from the bottom layer; the finally block closes the writer
				// even when retiling fails.
				RetiledOutputWriter outputWriter = new MScopeDirRetiledOutputWriter(
						((FileSlide) ndpi).getSlideFile(), quality);
				try {
				retileImage(ndpi, false, outputWriter);
				} finally {
					IOUtil.quietlyClose(outputWriter);
				}
			}
		} else {
			// The passed file is the output root unless the slide itself names its file.
			File rootPath = imageFile;
			if (vi instanceof FileSlide) {
				rootPath = ((FileSlide) vi).getSlideFile();
			}
			RetiledOutputWriter outputWriter = new MScopeDirRetiledOutputWriter(rootPath,quality);
			
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Generating lower quality image: [File=" + imageFile.getName() + "]");
			}

		
			try {
			if (vi instanceof ZeissVirtualImage) {
				ZeissVirtualImage zvi = (ZeissVirtualImage) vi;		 	
				// These formats are wrapped as single-layer images and retiled from layer 0. Idexx
				// is wrapped the same way but starts further up.
				retileImage(new ZeissSingleLayerVirtualImage(zvi.getFramedBottomLayer()), true, outputWriter);
			} else if (vi instanceof BioViewVirtualImage) {
				BioViewVirtualImage bvi = (BioViewVirtualImage) vi;
				retileImage(new SingleLayerVirtualImage(bvi.getOriginalLayer(), bvi.getApparentMagnification()), true, outputWriter);
			} else if (vi instanceof BacusVirtualImage) {
				BacusVirtualImage bovi = (BacusVirtualImage) vi;
				retileImage(new SingleLayerVirtualImage(bovi.getOriginalLayer(), bovi.getApparentMagnification()), true, outputWriter);
			} else if (vi instanceof MikroscanVirtualImage) {
				MikroscanVirtualImage mvi = (MikroscanVirtualImage) vi;
				retileImage(new SingleLayerVirtualImage(mvi.getOriginalLayer(), mvi.getApparentMagnification()), true, outputWriter);
			} else if (vi instanceof IdexxFsVirtualImage) {
				IdexxFsVirtualImage ivi = (IdexxFsVirtualImage) vi;	 	
				retileImage(new SingleLayerVirtualImage(ivi.getOriginalLayer(), ivi.getApparentMagnification()), false, outputWriter);
								
			} else if (VirtualImageUtils.ImageType.HAMAMATSU.getFormat().equals(vi.getFormat()) && VirtualImageUtils.ImageType.HAMAMATSU.getManufacturer().equals(vi.getManufacturer())) {
				retileImage(vi, false, outputWriter);
			} else if (VirtualImageUtils.ImageType.APERIO_SVS.getFormat().equals(vi.getFormat())) {
				retileImage(vi, false, outputWriter);
			} else if (VirtualImageUtils.ImageType.VIEWSIQ.getFormat().equals(vi.getFormat())) {
				retileImage(vi, false, outputWriter);
			} else if (VirtualImageUtils.ImageType.DICOM.getFormat().equals(vi.getFormat())){
				retileImage(vi, false, outputWriter);
			} else {
				// Unsupported formats fail here before any tile is written; the writer is still
				// closed by the finally block.
				throw new IllegalArgumentException("This plugin is not intended for slides of type " + vi.getFormat());
			}
			} finally {
				IOUtil.quietlyClose(outputWriter);
			}
		}
	}

	/**
	 * Works out the source layer and the first output layer index, then runs the layer
	 * registration and tile generation once per z-level.
	 */
	private void retileImage(VirtualImage vi, boolean retileFromBottom, RetiledOutputWriter outputWriter) throws Exception {
		ClientVirtualImage cvimage = VirtualImageBuilder.getVirtualImage(vi.getPhysicalSlide());
		VirtualLayer layer;
		int startLayer;

		if (retileFromBottom) {
			  layer = cvimage.getBottomMagnificationLevel().getDefaultLayer();
			  startLayer = 0;
		} else {
			// If the bottom level has no level above it, or the next level is under 0.2 of its
			// magnification, only layer 0 is trusted and generation starts at layer 1. Otherwise
			// it continues just below the top level, e.g. a top level at 0.25 gives startLayer 3.
			if ((cvimage.getBottomMagnificationLevel().getMagnificationLevelAbove() == null)
					|| (cvimage.getBottomMagnificationLevel().getMagnificationLevelAbove()
							.getRelativeMagnificationIndex() < 0.2)) {
				layer = cvimage.getBottomMagnificationLevel().getDefaultLayer();
				startLayer = 1;
			} else {
				layer = cvimage.getTopMagnificationLevel().getDefaultLayer();
				startLayer = getLayerNumber(layer.getRelativeMagnificationIndex()) + 1;
			}
		}

		outputWriter.addQuality(quality);
		ImageSizer sizer = new ImageSizer(vi.getPhysicalSlide().getSlideSize());

		  // If the existing levels already reach the sizer's layer count, nothing is generated.
		  if (startLayer < sizer.getNumberOfLayers()) {
			  for (VirtualZLevel zLevel : cvimage.getZLevels()) {
				  // The source layer is taken per z-level, so each focal plane is tiled from its
				  // own data.
				  VirtualLayer zLayer = layer.getSibling(zLevel);
				  // Layers must be registered before tiles are generated, because generation reads
				  // outputWriter.getLayerCount() to decide how many layers remain.
				  addImageLayers(startLayer, zLevel.getZLevelIndex(), sizer, outputWriter);
				  generateImageTiles(vi, zLayer, startLayer, zLevel.getZLevelIndex(), sizer, outputWriter);
			  }
		  } else {
			  LOGGER.info("Not generating additional layers, image max layer index is " + startLayer + 
					  ", needed " + sizer.getNumberOfLayers());
		  }

	}

	private void addImageLayers(int firstGeneratedLayer, int zLevel,
			ImageSizer sizer, RetiledOutputWriter outputWriter) throws Exception {
		
		// Clamped to 0 so a start past the last layer registers nothing instead of looping
		// negatively.
		int layersToAdd = Math.max(sizer.getNumberOfLayers() - firstGeneratedLayer, 0);

		for (int i = 0; i < layersToAdd; i++) {
			int layer = firstGeneratedLayer + i;
			PixelDimension layerSize = sizer.getLayerSize(layer);
			PixelDimension tileSize = sizer.getTileSize();

			outputWriter.addLayer(TileSourceId.createForLayerAndZlevel(layer, zLevel), layerSize, tileSize);
		}
	}
	
	private void generateImageTiles(VirtualImage vi, VirtualLayer layer,
			int firstGeneratedLayer, int zLevel, ImageSizer sizer,
			RetiledOutputWriter outputWriter) throws Exception {
		
		// The first pass reads from the source slide itself; later passes read from tiles already
		// written.
		TileProvider tileProvider = new FileTileProvider(vi);
		
		int layersTiled = firstGeneratedLayer;
		
		// first level
		layersTiled += generateImageTiles(firstGeneratedLayer, zLevel, sizer, layer, tileProvider,
				outputWriter);
		
		int run = 0;
		// Each pass returns how many layers it produced; a pass producing 0 would loop forever, so
		// it is logged and the loop stops.
		while (layersTiled < sizer.getNumberOfLayers()) {
			int layers = generateNextGenerationImageTiles(layersTiled, zLevel, sizer,
					outputWriter);
			if (layers == 0) {
				LOGGER.error("Could not generate all required layers (" + layersTiled
						+ " out of " + sizer.getNumberOfLayers() + " layers in " + run
						+ " runs)");
				break;
			}
			layersTiled += layers;
			run++;
		}
	}

	/**
	 * Reads the layer just below firstLayer back from the writer's stored tiles, through
	 * RetilingLayer and TileProviderAdapter, and derives the next layers from it.
	 */
	private int generateNextGenerationImageTiles(int firstLayer, int zLevel,
			ImageSizer sizer, RetiledOutputWriter outputWriter) throws Exception {
		TileProvider tileProvider = new TileProviderAdapter(outputWriter.getTileProvider());
		int sourceLayer = firstLayer - 1;
		PixelDimension tileSize = new PixelDimension(sizer.getTileSize());
		PixelDimension sourceLayerSize = new PixelDimension(sizer.getLayerSize(sourceLayer));
		
		VirtualLayer virtualLayer = new RetilingLayer(sourceLayer, sourceLayerSize, tileSize);
			
		return generateImageTiles(firstLayer, zLevel, sizer, virtualLayer, tileProvider,
				outputWriter);
	}
	
	/**
	 * Generate the image tiles for this layer (starting at firstLayer) from the tiles in tileProvider.
	 * The image is split into segments (see {@link SegmentSizer}) and the tiles are generated
	 * segment by segment. Tiles that already exist are skipped.
	 * @return the number of layers generated
	 */
	private int generateImageTiles(final int firstLayer, int zLevel, ImageSizer sizer,
			final VirtualLayer virtualLayer, final TileProvider tileProvider,
			RetiledOutputWriter outputWriter) throws Exception {
		
		// Layer 0 is read at its own size. Any other layer is read from the layer above it
		// (firstLayer - 1) and shrunk one step.
		final boolean isBottomLayer = isBottomLayer(firstLayer);
		final PixelDimension layerSize = sizer.getLayerSize(isBottomLayer ? firstLayer : firstLayer - 1);
		final PixelDimension tileSize = sizer.getTileSize();
		
		final SegmentSizer segmentSizer; 
		final SegmentSizer sourceSegmentSizer; 
		if (isBottomLayer) {
			// Segments are larger for the bottom pass (4096) than for later passes (2048).
			segmentSizer = new SegmentSizer(layerSize, tileSize, 4096);
			sourceSegmentSizer = new SegmentSizer(layerSize, tileSize);
		} else {
			segmentSizer = new SegmentSizer(layerSize, tileSize, 2048);
			sourceSegmentSizer = new SegmentSizer(layerSize.scaleToDoubleNTimes(1), tileSize); 
		}
		
		// a single segment covers the whole layer, so all remaining layers can be derived from it
		final int layers;
		if (segmentSizer.getXSegments() == 1 && segmentSizer.getYSegments() == 1) {
			layers = outputWriter.getLayerCount() - firstLayer;
		} else {
			// Each pass yields at least one layer so the caller's loop moves on, but never more
			// than the writer has left. For example, 0 derivable layers with 5 remaining gives 1.
			layers = Math.min(Math.max(segmentSizer.getDerivableLayers(), 1), outputWriter.getLayerCount() - firstLayer);
		}
		
		// Happens when firstLayer is already at or beyond the writer's layer count.
		if (layers <= 0) {
			return 0;
		}
		
		ImageSegmentProvider isp = new ImageSegmentProvider() {
			
			@Override
			public ImageSegment getImageSegment(int x, int y) throws Exception {
				ImageSegment is = createImageSegment(x, y, tileProvider, 
						virtualLayer, sourceSegmentSizer);
				if (isBottomLayer) {
					return is;
				} else {
					// Non-bottom segments are read at the source layer's scale and shrunk one
					// level so they match firstLayer.
					return resizeImageSegment(1, is);
				}
			}
		};
		
		// Supplies, per segment, the tile storers for firstLayer and the layers after it.
		SegmentTileStorerProvider stsp = new SegmentTileStorerProvider(firstLayer, 
				outputWriter, segmentSizer); 
		
		// resizeLayers tells the missing-tile check how many levels the read segment is above the
		// first target layer: 0 for the bottom pass, 1 otherwise.
		generateImageTilesForAllSegments(layers, zLevel, isp, segmentSizer, stsp, isBottomLayer ? 0 : 1);
		
		return layers;
	}
	
	private boolean isBottomLayer(int layer) {
		return layer == 0;
	}
	
	private void generateImageTilesForAllSegments(int layers, int zLevel, ImageSegmentProvider isp,
			SegmentSizer sizer, SegmentTileStorerProvider stsp, int resizeLayers) throws Exception {
		
		int xSegments = sizer.getXSegments();
		int ySegments = sizer.getYSegments();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Reading " + layers
					+ " layers in " + xSegments + "x" + ySegments +  " segments");
		}
		
		// A segment is only read from its source when at least one of its tiles is missing in some
		// layer, which makes an interrupted run cheap to resume.
		for (int xSegment = 0; xSegment < xSegments; xSegment++) {
			for (int ySegment = 0; ySegment < ySegments; ySegment++) {
				LayerTileStorerProvider tsp = stsp.getLayerTileStorerProvider(xSegment, ySegment);
				if (isImageSegmentTilesNeeded(layers, zLevel, xSegment, ySegment, sizer, tsp, resizeLayers)) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Reading segment " + xSegment + "." + ySegment);
					}
					
					ImageSegment imageSegment = isp.getImageSegment(xSegment, ySegment);
					generateImageSegmentTiles(layers, zLevel, imageSegment, sizer, tsp);
				} else {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("All tiles for segment " + xSegment + "." + ySegment + " already exist, skipping ...");
					}
				}
			}
		}
	}
	
	/**
	 * @param x the segment number to check for
	 * @param y the segment number to check for
	 */
	private boolean isImageSegmentTilesNeeded(int layers, int zLevel, int x, int y,
			SegmentSizer sizer, LayerTileStorerProvider stsp, int resizeLayers) throws Exception {
		
		// Converts the segment's area to the first target layer's scale, then each loop step
		// shrinks it one more level to find how many tiles that layer needs.
		PixelDimension segmentSize = ImageSizer.resizeSize(resizeLayers, sizer.getSegmentArea(x, y).getDimension());
				
		for (int l = 0; l < layers; l++) {
			PixelDimension tileSize = sizer.getTileSize();
			TileStorer tileStorer = stsp.getLayerTileStorer(l, zLevel, tileSize);
			PixelDimension segmentLayerSize = ImageSizer.resizeSize(l, segmentSize);
			
			if (isImageSegmentLayerTilesNeeded(segmentLayerSize, tileSize, tileStorer)) {
				return true;
			}
		}
		
		// Also reached when layers is 0, so such a segment is never read.
		return false;
	}
	
	private void generateImageSegmentTiles(int layers, int zLevel, ImageSegment imageSegment,
			SegmentSizer sizer, LayerTileStorerProvider stsp) throws Exception {
		for (int l = 0; l < layers; l++) {
			PixelDimension tileSize = sizer.getTileSize();
			TileStorer tileStorer = stsp.getLayerTileStorer(l, zLevel, tileSize);
			// Level l is derived by shrinking the same in-memory segment l times, so one read
			// serves every layer this pass produces.
			PixelDimension segmentLayerSize = ImageSizer.resizeSize(l, imageSegment.getSize());
			
			if (isImageSegmentLayerTilesNeeded(segmentLayerSize, tileSize, tileStorer)) {
				ImageSegment layerImageSegment = resizeImageSegment(l, imageSegment);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Reading layer " + l
							+ " with " + layerImageSegment.getWidth() + "x" + layerImageSegment.getHeight());
				}
				generateImageSegmentLayerTiles(layerImageSegment, tileSize, tileStorer);
			} else {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("All tiles for layer " + l + " already exist, skipping ...");
				}
			}
		}
	}
	
	private boolean isImageSegmentLayerTilesNeeded(PixelDimension segmentLayerSize,
			PixelDimension tileSize, TileStorer tileStorer)
			throws IOException {
		// Tile counts round up so a partial tile at the edge is included; e.g. width 1000 with
		// 256-pixel tiles gives 4 columns. Indices start at 0 within the segment and are passed to
		// that segment's storer.
		int xTiles = (int) Math.ceil((double)segmentLayerSize.getWidth() / tileSize.getWidth());
		int yTiles = (int) Math.ceil((double)segmentLayerSize.getHeight() / tileSize.getHeight());
		for (int x = 0; x < xTiles; x++) {
			for (int y = 0; y < yTiles; y++) {
				if (!tileStorer.hasTile(x, y)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	private void generateImageSegmentLayerTiles(ImageSegment segment, PixelDimension tileSize,
			TileStorer tileStorer) throws Exception {
		int xTiles = (int) Math.ceil((double)segment.getWidth() / tileSize.getWidth());
		int yTiles = (int) Math.ceil((double)segment.getHeight() / tileSize.getHeight());
		ImageCropper cropper = new ImageCropper(segment, tileSize,quality);
		for (int x = 0; x < xTiles; x++) {
			for (int y = 0; y < yTiles; y++) {
				// Only missing tiles are cropped and encoded.
				if (!tileStorer.hasTile(x, y)) {
					byte[] tileImageBytes = cropper.crop(x, y);
					tileStorer.storeTile(x, y, tileImageBytes);
				} else {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Tile " + x + "." + y + " already exists, skipping ...");
					}
				}
			}
		}
	}
	
	/**
	 * Create a memory image segment from the tiles in the tile provider
	 * @param x the segment number to create
	 * @param y the segment number to create
	 * @param tp the tile provider to read tiles from
	 */
	private ImageSegment createImageSegment(int x, int y, TileProvider tp, 
			VirtualLayer virtualLayer, SegmentSizer sizer) throws Exception {
		return createImageSegment(tp, virtualLayer, sizer.getSegmentArea(x, y));
	}

	private ImageSegment createImageSegment(TileProvider tp, 
			VirtualLayer virtualLayer, PixelArea area) 
					throws MScopeException, IOException {
		// The segment size comes from the area, not from the returned image, which is the shared
		// buffer held in currentScaledImageSegment.
		return new ImageSegmentInMemory(area.getDimension(), getImage(virtualLayer, area, tp));
	}
	
	private ImageSegment resizeImageSegment(int layer, ImageSegment original) throws Exception {
		PixelDimension resizedSize = ImageSizer.resizeSize(layer, original.getSize());
		// When resizing leaves the size unchanged, the original segment is returned and nothing is
		// scaled; otherwise the scaled copy replaces the shared buffer so the next getImage can
		// flush it.
		if (!resizedSize.equals(original.getSize())) {
			
			currentScaledImageSegment = PainterUtil.scaleDown(resizedSize.getWidth(), resizedSize.getHeight(), original.getImage());
			return new ImageSegmentInMemory(resizedSize, currentScaledImageSegment);
		} else {
			return original;
		}
	}
	
	private BufferedImage getImage(VirtualLayer virtualLayer, PixelArea area,
			TileProvider tp) throws IOException, MScopeException {
		
		// Works out which tiles of the layer cover the area and paints them into a freshly
		// allocated buffer the size of the area.
		TileSet tileSet = new DefaultTileSetCalculator().calculateTileSelections(virtualLayer, area, ImageSelection.ALL_IMAGE_SELECTION);
		LevelPainter lp = LevelPainterFactory.getLevelPainter(
				virtualLayer, tileSet, area, tp);
		try {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Before GC: " + memoryReport());
			}
			// Releases the previous segment before allocating the next, since two full segment
			// buffers at once may not fit in memory.
			if (currentScaledImageSegment != null) {
				currentScaledImageSegment.flush();
				currentScaledImageSegment = null;
				System.gc();
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("After GC: " + memoryReport());
				}
			}

			try {
				currentScaledImageSegment = new BufferedImage(
						area.getWidth(), 
						area.getHeight(), 
						BufferedImage.TYPE_INT_RGB);
			} catch (OutOfMemoryError e) {
				LOGGER.error("OOM while trying to create new segment of " + area.getWidth() + "x" 
						+ area.getHeight() + " pixels");
				currentScaledImageSegment = null;
				System.gc();
				
				throw new RuntimeException("OOM while trying to create new segment of " + area.getWidth() + "x" 
						+ area.getHeight() + " pixels", e);
			}
			
			Graphics2D graphics = currentScaledImageSegment.createGraphics();
			// Filled white first, so any parts of the area with no tiles stay white rather than
			// black.
			graphics.setColor(Color.WHITE);
			graphics.fillRect(0, 0, area.getWidth(), area.getHeight()); 
			graphics.dispose();

			lp.paintTiles(currentScaledImageSegment);

		} catch (NegativeArraySizeException e) {
			throw new MScopeException("File too large");
		}
		return currentScaledImageSegment;
	}
	
	private String memoryReport() {
		return "total " + Runtime.getRuntime().totalMemory()
				+ ", max " + Runtime.getRuntime().maxMemory() + ", free " + Runtime.getRuntime().freeMemory();
	}

	private static double log2(double v) {
		return (Math.log(v)/Math.log(2));
	}
	
	/**
	 * Turns a relative magnification into a layer index by rounding log2 of its inverse: 1 gives
	 * 0, 0.5 gives 1, 0.25 gives 2.
	 */
	private static int getLayerNumber(double relMagIndex) {
		return (int) Math.round(log2(1/relMagIndex));
	}

}
