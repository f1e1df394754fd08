package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.generator.TileGenerator;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.generator.TileGeneratorFactory;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Simple "Factory" that creates a layer tile source.
 * 
 * This will create the layer tile source to use based on if the original layer can be read directly or whether it must be generated ad-hoc.
 */
class LayerTileSourceFactory {
	private static final Logger LOGGER = Logger.getLogger(LayerTileSourceFactory.class);

	/**
	 * Layers in these formats always go through a generator, even when the slide holds the layer
	 * itself.
	 */
	private static List<String> formatsRequiringGeneration = Arrays.asList(VirtualImageUtils.ImageType.JPEG2K.getFormat());

	/**
	 * Creates and returns a FileLayerTileSource that represents the provided image layer.
	 * <P>
	 * Only in cases where the original layer doesn't exist or its format requires generation will it be generated ad-hoc. Returns the empty layer tile
	 * source if no generator is available or an error occurs.
	 */
	static FileLayerTileSource createLayerTileSource(LayerTileSourceSeed layerTileSourceSeed) {
		FileLayerTileSource fileLayerTileSource = FileLayerTileSource.EMPTY_LAYER_TILE_SOURCE;
		VirtualImagePool virtualImagePool = VirtualImagePool.getInstance();
		VirtualImage vi = null;

		try {
			// The virtual image is checked out only to inspect its format and layers. The finally
			// block checks it back in on every path.
			vi = virtualImagePool.checkoutVirtualImage(new File(layerTileSourceSeed.getVirtualImageLayerId().getSlideFilePath()), -1.0F, true);
			VirtualImageLayerId vilId = layerTileSourceSeed.getVirtualImageLayerId();

			// The layer is read directly only when its format needs no generation and the slide
			// has it at this magnification index and z-level.
			if (!formatsRequiringGeneration.contains(vi.getFormat()) && (PhysicalSlideUtils.hasLayer(vi.getPhysicalSlide(), vilId.getImageId(), layerTileSourceSeed.getRelativeMagnificationIndex(), vilId.getZLevelId()))) {
				fileLayerTileSource = new OriginalLayerTileSource(layerTileSourceSeed);
			} else {
				TileGenerator tileGenerator = TileGeneratorFactory.createTileGenerator(layerTileSourceSeed);

				// DO_NOTHING_GENERATOR means nothing can produce this layer, so the result stays
				// the empty source.
				if (tileGenerator != TileGenerator.DO_NOTHING_GENERATOR) {
					// Generated tiles are kept in the ".mscope" directory store for this layer id.
					fileLayerTileSource = new GeneratedLayerTileSource(new MScopeDirLayerTileSource(layerTileSourceSeed.getVirtualImageLayerId()), tileGenerator);
				}
			}
		} catch (Exception e) {
			// Any failure is logged and the empty source is returned, so this method never throws.
			LOGGER.error("Error creating a layer tile source for: " + StringUtils.toString(layerTileSourceSeed), e);
		} finally {
			try {
				// vi is still null here when the checkout itself failed.
				virtualImagePool.checkinVirtualImage(vi);
			} catch (MScopeException e) {
				// Do nothing, not much I can do
			}
		}

		return fileLayerTileSource;
	}
}
