/*
 * Tracks how many tiles of the current request's inner tile set are present in a tile cache, and
 * publishes that count as an observable progression status. The constructor registers this
 * instance as a cache listener, and destroy removes it again. A new request passed to
 * setFilterRequest, or a cache ADD event that touches the inner tile set, runs handleProgression.
 * That method counts tiles, publishes a status, then calls the subclass trigger with whether all
 * required tiles are present. The request path and the cache callback both read currentRequest,
 * and each method copies it into a local once, so a single pass works on one request.
 */
package com.quatetix.mscope.emapiclient.ehp.producer;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.emapiclient.progress.ProgressionStatus;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.SegmentTileSet;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

/**
 * A class which triggers registered client when we have received all tiles
 * of requested area.
 */
abstract class AbstractEhpFilterTrigger extends AbstractObservableProvider<ProgressionStatus>
        implements CacheListener<TileId>, EhpTriggerFilter {
    private final Cache<TileId, Tile> cache;
    private final JdgsFilterTriggerClient client;

    /**
     * Null until the first setFilterRequest; getTileCount treats null as zero required and zero
     * available tiles.
     */
    private volatile EhpRequestedImagePosition currentRequest;
    private volatile ProgressionStatus progressionStatus = ProgressionStatus.NO_PROGRESSION_STATUS;


    public AbstractEhpFilterTrigger(Cache<TileId, Tile> cache, JdgsFilterTriggerClient client) {
        this.cache = cache;
        this.client = client;

        cache.addCacheListener(this);
    }

    @Override
    public void destroy() {
        cache.removeCacheListener(this);
    }

    @Override
    public void setFilterRequest(EhpRequestedImagePosition request) {
        final EhpRequestedImagePosition current = this.currentRequest;
        // Calls equals on the argument, so request must be non-null; a request equal to the
        // current one does nothing, so there is no repeated status update or trigger.
        if (!request.equals(current)) {
            this.currentRequest = request;
            handleProgression();
        }
    }

    @Override
    public void cacheChange(CacheEvent<? extends TileId> event) {
        // Only additions can raise the available count, so other event types are ignored.
        if (event.getType() == CacheEvent.EVENT_TYPE.ADD) {
            final EhpRequestedImagePosition current = this.currentRequest;
            if (current != null) {
                final TileSet tileSet = current.getInnerTileSet();

                // If any of tiles is in inner tile set, do the handle progression.
                for (TileId key : event.getKeys()) {
                    // Returns after the first match, so one event causes at most one recount
                    // however many of its keys fall in the set.
                    if (tileSet.containsTile(key)) {
                        handleProgression();
                        return;
                    }
                }

            }
        }
    }

    protected abstract void trigger(boolean allTilesAvailable);

    private void handleProgression() {
        final Tuple2<Integer, Integer> tileCount = getTileCount();
        final int availableTileCount = tileCount._1;
        final int requiredTileCount = tileCount._2;
        sendProgressionUpdate(availableTileCount, requiredTileCount);

        // Let trigger know if all tiles are complete.
        trigger(availableTileCount == requiredTileCount);
    }

    /**
     * @return The number of available tiles in cache, and the number required tiles.
     */
    private Tuple2<Integer, Integer> getTileCount() {
        final EhpRequestedImagePosition current = this.currentRequest;

        int requiredTileCount = 0;
        int availableTileCount = 0;

        if (current != null) {
            // Required tiles come from each segment's own tile count, while available tiles are
            // the listed ids that the cache holds.
            for (SegmentTileSet segmentSelection : current.getInnerTileSet().getSegmentTileSetsInPaintOrder()) {
                requiredTileCount += segmentSelection.getTileCount();
                for (TileId tileId : segmentSelection.getTileIds()) {
                    if (cache.containsKey(tileId)) {
                        availableTileCount++;
                    }
                }
            }
        }

        return new Tuple2<Integer, Integer>(availableTileCount, requiredTileCount);
    }

    private void sendProgressionUpdate(int availableTileCount, int requiredTileCount) {
        // Zero available tiles reports NO_PROGRESSION_STATUS instead of a 0-of-N status: (0, 16)
        // gives no status, while (4, 16) gives ProgressionStatus(16, 4), with the required count
        // first.
        if (availableTileCount > 0) {
            progressionStatus = new ProgressionStatus(requiredTileCount, availableTileCount);
        } else {
            progressionStatus = ProgressionStatus.NO_PROGRESSION_STATUS;
        }
        // Observers are notified on every recount, even when the status values have not changed.
        valueChanged();
    }

    /**
     * @return The progression status since last request.
     */
    @Override
    public ProgressionStatus getValue() {
        return progressionStatus;
    }

    protected JdgsFilterTriggerClient getClient() {
        return client;
    }
}
