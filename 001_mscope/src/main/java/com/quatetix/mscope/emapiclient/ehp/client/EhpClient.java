package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.emapiclient.ehp.producer.EhpRequestedImagePosition;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;
import com.quatetix.mscope.imaging.util.CachingTileSetCalculator;
import com.quatetix.mscope.imaging.util.DefaultTileSetCalculator;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.imaging.util.TileSetCalculator;

import java.net.URL;

/**
 * Client for the Ehp protocol.
 *
 * The static prepareRequest accepts any implementation of TileSetCalculator
 **/
public class EhpClient {

    /**
     * Growth factor passed to createGrownCopy for the prefetch area, bounded by the layer size.
     */
    public static final double REQUEST_AREA_GROWTH_FACTOR = 0.4;

    private final Provider<Long> availablePixelsProvider;
    private final TileRequirementFilter tileRequirementFilter;
    private final TileDownloader tileDownloader;
    private final TileSetCalculator tileSetCalculator;

    /**
     * The requirement filter and the downloader share the given cache. Tile set results are cached
     * around the default calculator.
     */
    public EhpClient(URL mediaUrl, Cache<TileId, Tile> cache, FailureHandler failureHandler, Provider<Long> availablePixelsProvider, Executor downloadExecutor, Executor decodeExecutor, boolean multiThreadDownload) {
        this.availablePixelsProvider = availablePixelsProvider;
        this.tileRequirementFilter = new TileRequirementFilter(cache);
        tileSetCalculator = new CachingTileSetCalculator(new DefaultTileSetCalculator());
        if (multiThreadDownload) {
            tileDownloader = new SingleTileDownloader(mediaUrl, cache, tileRequirementFilter, failureHandler, downloadExecutor, decodeExecutor);
        } else {
            tileDownloader = new MultiTileDownloader(mediaUrl, cache, tileRequirementFilter, failureHandler, downloadExecutor, decodeExecutor);
        }
    }

    /**
     * Clears the required tile set so its tiles become evictable again. Nothing else is released
     * here.
     */
    public void destroy() {
        tileRequirementFilter.unsetTileSet();
    }

    /**
     * @param request      the exact image region to render eventually
     * @param growRegion   should the Ehp visible region be larger than the actual region to render, and greedily fetch more tiles
     * @return             the prepared request
     */
    public EhpRequestedImagePosition prepareRequest(RequestedImagePosition request, ImageSelection imageSelection, boolean growRegion) {
        // The available pixel count is read anew on every call.
        return prepareRequest(request, imageSelection, growRegion, availablePixelsProvider.getValue(), tileSetCalculator);
    }

    /** Prepares a request with the given available pixel count and tile set calculator */
    public static EhpRequestedImagePosition prepareRequest(RequestedImagePosition request, ImageSelection imageSelection, boolean growRegion, long availablePixels, TileSetCalculator tileSetCalculator) {
        PixelDimension layerSize = request.getLayer().getLayerSize();

        // Note that we UNrotate the viewport size to calculate the region of the virtual slide we need
        PixelDimension displaySize = AffineTransformUtils.getBoundingBoxDimension(request.getViewportSize(), request.getRotation().getOpposite()).constrain(layerSize);

        // The area is centred on the request and clipped to the layer. A centre far enough outside
        // the layer leaves it collapsed.
        PixelArea area = PixelArea.createForCenterAndDimension(request.getCenter(), displaySize).constrain(layerSize);

        if (area.isCollapsed()) {
            // We're off the edge of the slide. Don't bother requesting anything
            return new EhpRequestedImagePosition(request, area, area, TileSet.NO_TILE_SET, TileSet.NO_TILE_SET, imageSelection);
        }

        // Covers only the visible area and becomes the inner tile set.
        TileSet primaryTileSet = tileSetCalculator.calculateTileSelections(request.getLayer(), area, imageSelection);
        // Growing is skipped when the provider reports a negative pixel count.
        if (growRegion && availablePixels >= 0) {

            // Also request tiles in a grown rectangle around the visible area
            PixelArea outerArea = area.createGrownCopy(REQUEST_AREA_GROWTH_FACTOR, layerSize);
            TileSet secondaryTileSet = tileSetCalculator.calculateTileSelections(request.getLayer(), outerArea, imageSelection);
            return new EhpRequestedImagePosition(request, area, outerArea, primaryTileSet, secondaryTileSet, imageSelection);
        } else {
            // Inner and outer use the same area and tile set, so the downloader and the
            // requirement filter see a single set.
            return new EhpRequestedImagePosition(request, area, area, primaryTileSet, primaryTileSet, imageSelection);
        }
    }

    /**
     * Marks the outer tile set as required and starts downloading the tiles of the request
     */
    public void issueRequest(EhpRequestedImagePosition request) {
        TileSet innerTileSet = request.getInnerTileSet();
        TileSet surroundingTileSet = request.getOuterTileSet();
        // The requirement is set before the download starts, so it is already in place when the
        // first tiles arrive.
        tileRequirementFilter.setTileSet(surroundingTileSet);

        tileDownloader.download(innerTileSet, surroundingTileSet, request);
    }
}
