/*
 * Chooses how a layer's tiles will be produced. It checks out the slide's virtual image from the
 * shared pool. If the layer exists in the slide and the file is JPEG 2000, the layer is decoded
 * directly. If the layer is missing, a half-magnification source layer is found in the proxy slide
 * and a scaling generator is built over it. Any failure, and any case neither branch builds,
 * yields the do-nothing generator.
 */
package com.quatetix.mscope.ems.imaging.virtual.tilesource.generator;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.layer.LayerTileSourceManager;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.layer.LayerTileSourceSeed;
import com.quatetix.mscope.ems.imaging.virtual.type.proxy.VirtualImageProxyUtils;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;

import java.io.File;

import org.apache.log4j.Logger;

public class TileGeneratorFactory {

    private static final Logger LOGGER = Logger.getLogger(TileGenerator.class);

    public static TileGenerator createTileGenerator(LayerTileSourceSeed layerTileSourceSeed) {
        TileGenerator tileGenerator = TileGenerator.DO_NOTHING_GENERATOR;
        VirtualImagePool virtualImagePool = VirtualImagePool.getInstance();
        VirtualImage vi = null;
        try {
            VirtualImageLayerId virtualImageLayerId = layerTileSourceSeed.getVirtualImageLayerId();
            String slideFilePath = virtualImageLayerId.getSlideFilePath();
            // Checkout sits inside the try so that the finally block returns the image. If
            // checkout throws, vi is still null when check-in runs.
            vi = virtualImagePool.checkoutVirtualImage(new File(slideFilePath), -1.0F, true);

            PhysicalSlide originalPhysicalSlide = vi.getPhysicalSlide();

            if (PhysicalSlideUtils.hasLayer(originalPhysicalSlide, virtualImageLayerId.getImageId(),
                layerTileSourceSeed.getRelativeMagnificationIndex(), virtualImageLayerId.getZLevelId())) {

                File slideFile = new File(slideFilePath);
                PhysicalLayer targetLayer = PhysicalSlideUtils.getLayer(originalPhysicalSlide,
                        virtualImageLayerId.asTileSourceId());
                // A layer that exists in a slide of any other format keeps the do-nothing
                // generator.
                if (StringUtils.isEqual(VirtualImageUtils.getFormat(slideFile),
                    VirtualImageUtils.ImageType.JPEG2K.getFormat())) {
                    tileGenerator = new JPEG2KTileGenerator(slideFile, targetLayer.getLayerSize(), targetLayer.getTileSize());
                }
            } else {

                // The target and source layers are both looked up in the proxy slide derived from
                // the physical slide.
                PhysicalSlide physicalSlide = VirtualImageProxyUtils.getProxyPhysicalSlide(vi.getPhysicalSlide());

                PhysicalLayer targetLayer = PhysicalSlideUtils.getLayer(physicalSlide,
                        virtualImageLayerId.asTileSourceId());
                PhysicalLayer sourceLayer = getSourceLayer(physicalSlide, virtualImageLayerId.getImageId(),
                        layerTileSourceSeed.getRelativeMagnificationIndex(), virtualImageLayerId.getZLevelId());

                // The ratio of relative magnification indexes gives the scale. getSourceLayer only
                // accepts a layer at twice the requested index, so a target at 0.25 with a source
                // at 0.5 gives 0.5.
                double scalingFactor = targetLayer.getRelativeMagnificationIndex()
                        / sourceLayer.getRelativeMagnificationIndex();
                // With a factor of exactly 1.0, no scaling generator is built and the do-nothing
                // generator is returned.
                if (scalingFactor != 1.0) {
                    VirtualImageLayerId sourceVirtualImageLayerId = VirtualImageLayerId
                            .createForImageAndLayerAndZlevelAndSlideFile(sourceLayer.getImage().getIndex(),
                                    sourceLayer.getIndex(), virtualImageLayerId.getZLevelId(), slideFilePath);
                    // The source layer's tile source is checked out from the shared manager and
                    // held by the generator; it is not checked back in here.
                    tileGenerator = new ScalingTileGenerator(LayerTileSourceManager.getInstance().checkOut(
                            new LayerTileSourceSeed(sourceVirtualImageLayerId, sourceLayer.getRelativeMagnificationIndex())),
                        scalingFactor);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Could not create tile generator for: " + StringUtils.toString(layerTileSourceSeed)
                    + " do nothing generator returned", e);
        } finally {
            try {
                // An MScopeException from check-in is swallowed, so the generator already chosen
                // is still returned.
                virtualImagePool.checkinVirtualImage(vi);
            } catch (MScopeException e) {
            }
        }
        return tileGenerator;
    }

    /**
     * Takes only the next larger layer of the image, and only when the requested index is exactly
     * half of that layer's index and the layer holds the z level. Otherwise it throws, and the
     * caller falls back to the do-nothing generator. For a request at 0.25, a next larger layer at
     * 0.5 passes, while one at 1.0 gives a ratio of 0.25 and is refused.
     */
    private static PhysicalLayer getSourceLayer(PhysicalSlide physicalSlide, int imageId,
            double relativeMagnificationIndex, int zLevel) throws LevelIndexException, MScopeException {
        PhysicalImage image = PhysicalSlideUtils.getImage(physicalSlide, imageId);
        PhysicalLayer layer = PhysicalSlideUtils.getNextLargestPhysicalLayer(image, relativeMagnificationIndex);
        if (layer != null && (relativeMagnificationIndex / layer.getRelativeMagnificationIndex() == 0.5)
                && CollectionUtil.isItemInIterable(layer.getZLevels(), zLevel)) {
            return layer;
        }
        throw new MScopeException("No source layer exists for image: " + imageId + ", relativeMagIndex: "
                + relativeMagnificationIndex + " and zLevel: " + zLevel);
    }
}
