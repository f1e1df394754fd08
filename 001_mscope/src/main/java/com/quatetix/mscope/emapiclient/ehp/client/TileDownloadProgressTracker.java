/*
 * Keeps the set of tiles whose download has started but not yet completed: started adds an id and
 * completed removes it, and a synchronized set lets threads call these concurrently.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.imaging.tile.TileId;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * Tracks tiles currently in progress.
 */
class TileDownloadProgressTracker {
    /**
     * Duplicates collapse to one entry, so a single completed call clears repeated starts.
     */
    private final Set<TileId> tilesInProgress = Collections.synchronizedSet(new TreeSet<TileId>());

    public void started(TileId tileId) {
        this.tilesInProgress.add(tileId);
    }

    public void completed(TileId tileId) {
        this.tilesInProgress.remove(tileId);
    }

    public boolean isInProgress(TileId tileId) {
        return this.tilesInProgress.contains(tileId);
    }

    public boolean isEmpty() {
        return this.tilesInProgress.isEmpty();
    }
}
