/*
 * Downloads the missing tiles of a view in a single multi-tile request, and replaces the request
 * still in flight when the view changes. download collects the tiles that are neither cached nor
 * in progress and wraps them in a MultiTileRequest. If that request differs from the current one,
 * it is stored in currentRequestBox and handed to an incremental downloader. The parser reads the
 * same box to stop reading a superseded response, and the priority provider reads it to mark any
 * request that is not current as obsolete. The parser marks tiles started in the shared progress
 * tracker, and an executable observer marks them completed.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ProcessExecutableObserver;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.provider.SettableProvider;
import com.quatetix.mscope.common.provider.VolatileSettableProviderImpl;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.emapiclient.ehp.producer.EhpRequestedImagePosition;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURLProvider;
import com.quatetix.mscope.imaging.download.incremental.IncrementalStreamParser;
import com.quatetix.mscope.imaging.idd.TaggedImage;
import com.quatetix.mscope.imaging.idd.multi.IncrementalMultiImageDownloader;
import com.quatetix.mscope.imaging.idd.support.ImageDownloadExecutableClient;
import com.quatetix.mscope.imaging.idd.support.RawImage;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.SegmentTileSet;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

class MultiTileDownloader implements TileDownloader {
    /**
     * Shared with the parser and with the result handler. Tiles it reports as in progress are left
     * out of new requests.
     */
    private final TileDownloadProgressTracker progressTracker = new TileDownloadProgressTracker();

    /**
     * The latest request handed to the delegate. It is written only inside download's synchronized
     * block and read by the parser and the priority provider.
     */
    private final SettableProvider<MultiTileRequest> currentRequestBox
            = new VolatileSettableProviderImpl<MultiTileRequest>();

    private final DownloadDelegate delegate;

    private final ImageDownloadExecutableClient<MultiTileRequest, DownloadedTileTag> executableClient;

    private final Cache<TileId, Tile> cache;

    public MultiTileDownloader(URL mediaUrl,
                               final Cache<TileId, Tile> cache,
                               final TileRequirementFilter filter,
                               final FailureHandler failureHandler,
                               Executor downloadExecutor,
                               Executor decodeExecutor) {
        IncrementalStreamParser<MultiTileRequest, RawImage<DownloadedTileTag>> parser
                = new MultiTileDownloadParser(currentRequestBox, progressTracker);

        delegate = new DownloadDelegate(
                new MultiTileTaggedURLProvider(mediaUrl),
                parser,
                new TilePriorityProvider<MultiTileRequest>(filter) {
                    @Override
                    public Executable.Priority getPriority(TaggedURL<MultiTileRequest> input) {
                        // Only the current request keeps default priority; once download replaces
                        // it, the older request reports OBSOLETE. The comparison uses
                        // MultiTileRequest.equals, so a request with the same tiles and an
                        // overlapping area also counts as current.
                        return ObjectUtil.isEqual(input.getTag(), currentRequestBox.getValue()) ?
                                Executable.Priority.DEFAULT_PRIORITY : Executable.Priority.OBSOLETE;
                    }
                },
                downloadExecutor,
                decodeExecutor
        );
        this.cache = cache;
        executableClient = new ImageDownloadExecutableClient<MultiTileRequest, DownloadedTileTag>() {
            @Override
            public void doWithExecutable(final MultiTileRequest input,
                                         ProcessExecutable<? extends TaggedImage<DownloadedTileTag>> executable) {
                // The result handler, built with the cache and the progress tracker, receives each
                // decoded tile.
                executable.addResultHandler(new TileExecutableResultHandler(cache, progressTracker));
                executable.addExceptionHandler(failureHandler);
                // When the executable finishes, each tile listed in its request is marked
                // completed, whether or not the response delivered it.
                executable.addObserver(new ProcessExecutableObserver() {
                    public void observableUpdate(ProcessExecutable executable, ProcessExecutable.State state) {
                        if (executable.isFinished()) {
                            for (TileTag tag : input.getTileTags()) {
                                progressTracker.completed(tag.getTileId());
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Inner tiles are added first, then surrounding ones. LinkedHashSet drops duplicates and keeps
     * this order, which the URL provider then follows. The identity check skips a second pass when
     * both arguments are the same set.
     */
    public void download(TileSet innerTileSet, TileSet surroundingTileSet,
                         EhpRequestedImagePosition requestedImagePosition) {
        Set<TileTag> tiles = new LinkedHashSet<TileTag>();
        addMissingTilesToSet(innerTileSet, tiles);
        if (surroundingTileSet != innerTileSet) {
            addMissingTilesToSet(surroundingTileSet, tiles);
        }

        MultiTileRequest request = new MultiTileRequest(tiles, requestedImagePosition);

        // The check and the set happen under the box's lock, so two concurrent calls cannot both
        // start the same request. An equal request, meaning the same layer, an equal tile set and
        // an overlapping inner area, is not sent again.
        synchronized (currentRequestBox) {
            if (!ObjectUtil.isEqual(request, currentRequestBox.getValue())) {
                currentRequestBox.setValue(request);
                delegate.download(request, executableClient);
            }
        }
    }

    /**
     * Adds a TileTag for each downloadable tile id of each segment set, in paint order. Ids that
     * are cached or that the tracker shows as in progress are skipped. Tiles are not marked
     * started here; the parser does that as each tile arrives.
     */
    private void addMissingTilesToSet(TileSet tileSet, Set<TileTag> tiles) {
        for (SegmentTileSet sts : tileSet.getSegmentTileSetsInPaintOrder()) {
            for (TileId tileId : sts.getTileIdsForDownload()) {
                if (!cache.containsKey(tileId) && !progressTracker.isInProgress(tileId)) {
                    tiles.add(new TileTag(tileId, sts.getSegment()));
                }
            }
        }
    }

    /**
     * Gives MultiTileDownloader a download method that forwards to the base class's _download.
     */
    private static class DownloadDelegate
            extends IncrementalMultiImageDownloader<MultiTileRequest, DownloadedTileTag> {
        private DownloadDelegate(TaggedURLProvider<MultiTileRequest> multiTileRequestTaggedURLProvider,
                                 IncrementalStreamParser<MultiTileRequest, RawImage<DownloadedTileTag>>
                                         multiTileRequestRawImageIncrementalDownloadParser,
                                 ContinuationPriorityProvider<TaggedURL<MultiTileRequest>,
                                         RawImage<DownloadedTileTag>> priorityProvider,
                                 Executor downloadExecutor,
                                 Executor decodingExecutor) {
            super(multiTileRequestTaggedURLProvider, multiTileRequestRawImageIncrementalDownloadParser,
                    priorityProvider, downloadExecutor, decodingExecutor);
        }

        public void download(MultiTileRequest tag,
                             ImageDownloadExecutableClient<MultiTileRequest, DownloadedTileTag> executableClient) {
            super._download(tag, executableClient);
        }
    }
}
