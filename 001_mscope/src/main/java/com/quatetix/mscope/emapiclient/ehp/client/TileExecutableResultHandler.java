/*
 * Turns a downloaded, tagged tile image into a Tile and stores it in the destination cache.
 * handleResult paints the raw image for the tag's physical layer, sets the tag's absolute position
 * on the tile and caches it under the tag's tile id. If a tracker was given, it then marks that
 * tile completed.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.emapiclient.ehp.painter.TilePainter;
import com.quatetix.mscope.imaging.ImageUtil;
import com.quatetix.mscope.imaging.idd.TaggedImage;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

import java.awt.image.BufferedImage;

/**
 * This result handler is responsible for processing the successfully
 * obtained tile data when the executable is done. It paints the obtained
 * image into a tile and stores the tile in the destination cache.
 */
class TileExecutableResultHandler implements ResultHandler<TaggedImage<DownloadedTileTag>> {
    private final Cache<TileId, Tile> destinationCache;
    private final TileDownloadProgressTracker tileDownloadProgressTracker;

    /**
     * Without a tracker, handleResult still caches tiles but reports no completion.
     */
    public TileExecutableResultHandler(Cache<TileId, Tile> destinationCache) {
        this.destinationCache = destinationCache;
        this.tileDownloadProgressTracker = null;
    }

    public TileExecutableResultHandler(Cache<TileId, Tile> destinationCache, TileDownloadProgressTracker tileDownloadProgressTracker) {
        this.destinationCache = destinationCache;
        this.tileDownloadProgressTracker = tileDownloadProgressTracker;
    }

    @Override
    public void handleResult(TaggedImage<DownloadedTileTag> result) {
        // A null result is ignored: nothing is cached and the tracker is not told.
        if (result != null) {
            DownloadedTileTag tag = result.getTag();
            final TileId tileId = tag.getTileId();
            BufferedImage tileImage = TilePainter.paintTile(result.getImage(),
                    tag.getSegment().getPhysicalLayer(), ImageUtil.DEFAULT_IMAGE_GENERATOR);
            Tile tile = new Tile(tileId, tileImage);
            tile.setPhyX(tag.getAbsX());
            tile.setPhyY(tag.getAbsY());
            this.destinationCache.put(tileId, tile);
            // Marking completion after the put means a tile leaves the tracker only once it is
            // already in the cache.
            if (this.tileDownloadProgressTracker != null) this.tileDownloadProgressTracker.completed(tileId);
        }
    }
}
