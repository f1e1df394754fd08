/*
 * Resources an image producer draws on: tile caches checked out per media reference and checked
 * back in, executors for download, decoding and painting, an available-pixel count, and mode
 * flags.
 */
package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.common.execution.executor.DisposableExecutor;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.emapiclient.ehp.cache.TileCache;

public interface ImageProducerContext
{

    TileCache checkOutTileCache(MediaReference mediaReference);

    void checkInTileCache(TileCache tileCache);

    Executor getDataDownloadExecutor();

    Executor getDecodingExecutor();

    DisposableExecutor createPaintingExecutor();

    Provider<Long> getAvailablePixelsProvider();

    boolean is(Flag flag);

    /**
     * When set through ImageProducerContextBuilderFlag, these come in two exclusive pairs:
     * production mode and download threading.
     */
    public enum Flag
    {
        CONTINUOUS_PRODUCTION,
        ONE_SHOT_PRODUCTION,
        MULTI_THREADED_DOWNLOAD,
        SINGLE_THREADED_DOWNLOAD
    }
}
