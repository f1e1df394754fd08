/*
 * Downloads each missing tile with its own request, through the exhaustive multi-image downloader
 * base class. download gathers the uncached, not-in-progress tiles of the inner and surrounding
 * sets and marks each one started at once. It passes the set to the base class with a client that
 * attaches the cache result handler, the failure handler and a per-tile observer. The observer
 * marks its tile completed when the executable finishes. The requirement filter sets each tile's
 * priority.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ProcessExecutableObserver;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.emapiclient.ehp.producer.EhpRequestedImagePosition;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.idd.TaggedImage;
import com.quatetix.mscope.imaging.idd.multi.ExhaustiveMultiImageDownloader;
import com.quatetix.mscope.imaging.idd.support.ImageDownloadExecutableClient;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.SegmentTileSet;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

class SingleTileDownloader
        extends ExhaustiveMultiImageDownloader<TileTag, DownloadedTileTag>
        implements TileDownloader {
    /**
     * Consulted in addMissingTilesToSet. Tiles are marked started there and completed by
     * ProgressTrackingObserver.
     */
    private final TileDownloadProgressTracker progressTracker = new TileDownloadProgressTracker();

    private final Cache<TileId, Tile> cache;

    private final ExecutableClient executableClient;

    public SingleTileDownloader(URL mediaUrl,
                                final Cache<TileId, Tile> cache,
                                TileRequirementFilter filter,
                                final FailureHandler failureHandler,
                                Executor downloadExecutor,
                                Executor decodeExecutor) {
        super(new TileTaggedURLProvider(mediaUrl),
                new SingleTileDownloadParser(),
                new TilePriorityProvider<TileTag>(filter) {
                    @Override
                    public Executable.Priority getPriority(TaggedURL<TileTag> input) {
                        // A null URL, or a tile the filter no longer needs, becomes OBSOLETE;
                        // tiles still needed get HIGH_PRIORITY.
                        if (input == null) return Executable.Priority.OBSOLETE;
                        return filter.isTileStillRequired(input.getTag()) ? Executable.Priority.HIGH_PRIORITY : Executable.Priority.OBSOLETE;
                    }
                },
                downloadExecutor,
                decodeExecutor);
        this.cache = cache;
        // One client instance serves every tile download. The only per-tile state is the observer
        // it creates for each tile.
        executableClient = new ExecutableClient(progressTracker, new TileExecutableResultHandler(cache), failureHandler);
    }

    /**
     * Inner tiles come first in the LinkedHashSet, then surrounding ones, with duplicates dropped.
     * The identity check avoids walking the same set twice.
     */
    public void download(TileSet innerTileSet, TileSet surroundingTileSet, EhpRequestedImagePosition requestedImagePosition) {
        Set<TileTag> tiles = new LinkedHashSet<TileTag>();
        addMissingTilesToSet(innerTileSet, tiles);
        if (surroundingTileSet != innerTileSet) {
            addMissingTilesToSet(surroundingTileSet, tiles);
        }
        super.download(tiles, executableClient);
    }

    /**
     * Marking each tile started as it is added makes isInProgress true for it at once. A tile
     * found in both the inner and the surrounding set is therefore added only on the first pass,
     * and later download calls skip it until it completes.
     */
    private void addMissingTilesToSet(TileSet tileSet, Set<TileTag> tileList) {
        for (SegmentTileSet sts : tileSet.getSegmentTileSetsInPaintOrder()) {
            for (TileId tileId : sts.getTileIdsForDownload()) {
                if (!cache.containsKey(tileId) && !progressTracker.isInProgress(tileId)) {
                    progressTracker.started(tileId);
                    tileList.add(new TileTag(tileId, sts.getSegment()));
                }
            }
        }
    }

    private static class ExecutableClient implements ImageDownloadExecutableClient<TileTag, DownloadedTileTag> {
        private final TileExecutableResultHandler resultHandler;
        private final TileDownloadProgressTracker progressTracker;
        private final FailureHandler failureHandler;

        private ExecutableClient(TileDownloadProgressTracker progressTracker,
                                 TileExecutableResultHandler resultHandler, FailureHandler failureHandler) {
            this.progressTracker = progressTracker;
            this.resultHandler = resultHandler;
            this.failureHandler = failureHandler;
        }

        /**
         * Attaches the shared result and failure handlers, plus an observer bound to this tile's
         * id.
         */
        public void doWithExecutable(TileTag input,
                                     ProcessExecutable<? extends TaggedImage<DownloadedTileTag>> executable) {
            executable.addResultHandler(resultHandler);
            executable.addExceptionHandler(failureHandler);
            executable.addObserver(new ProgressTrackingObserver(input.getTileId(), progressTracker));
        }
    }

    private static class ProgressTrackingObserver implements ProcessExecutableObserver {
        private final TileDownloadProgressTracker progressTracker;
        private final TileId trackedTileId;

        private ProgressTrackingObserver(TileId trackedTileId, TileDownloadProgressTracker progressTracker) {
            this.trackedTileId = trackedTileId;
            this.progressTracker = progressTracker;
        }

        /**
         * Called on each state change. Once the executable has finished, the tile is marked
         * completed and the observer removes itself from the executable.
         */
        public void observableUpdate(ProcessExecutable executable, ProcessExecutable.State state) {
            if (executable.isFinished()) {
                progressTracker.completed(trackedTileId);
                executable.removeObserver(this);
            }
        }
    }
}
