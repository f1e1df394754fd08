package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.common.execution.executor.DisposableExecutor;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.emapiclient.ehp.cache.TileCache;

import java.util.Collections;

/**
 * Configuration of image production.
 */
public interface ImageProductionConfiguration {

    /**
     * Configuration with a pixel budget of zero, a minimum zoom of zero, no-op executors and no
     * global flags.
     */
    ImageProductionConfiguration NO_IMAGE_PRODUCTION_CONFIGURATION = new ImageProductionConfiguration() {
        @Override
        public long getGlobalAvailablePixels() {
            return 0;
        }

        @Override
        public double getMinimumOpticalZoom() {
            return 0;
        }

        @Override
        public SimpleManager<MediaReference, TileCache> getTileCacheManager() {
            // A new manager around the no-op tile cache is built on every call, so two calls do
            // not return the same instance.
            return new SimpleManager.NoSimpleManager<>(TileCache.NO_TILE_CACHE);
        }

        @Override
        public Executor getDataDownloadExecutor() {
            // The download and decoding executors are the shared no-op instance.
            return Executor.NO_EXECUTOR;
        }

        @Override
        public Executor getDecodingExecutor() {
            return Executor.NO_EXECUTOR;
        }

        @Override
        public DisposableExecutor createPaintingExecutor() {
            return DisposableExecutor.NO_DISPOSABLE_EXECUTOR;
        }

        @Override
        public Iterable<ImageProducerContextBuilderFlag> getFlags() {
            // Empty, so getImageProducerContext applies only the per-call flags.
            return Collections.emptyList();
        }
    };

    /**
     * @return a manager of tile caches.
     */
    SimpleManager<MediaReference, TileCache> getTileCacheManager();

    /**
     * @return the global number of pixels available for the entire application at a given time.
     */
    long getGlobalAvailablePixels();

    /**
     * @return the smallest zoom which makes sense to use for a given image anyway.
     */
    double getMinimumOpticalZoom();

    /**
     * @return an executor for data download.
     */
    Executor getDataDownloadExecutor();

    /**
     * @return an executor for image decoding.
     */
    Executor getDecodingExecutor();

    /**
     * Create an executor for painting.
     * This must be a fresh new instance because it may be disposable.
     * @return an executor for painting.
     */
    DisposableExecutor createPaintingExecutor();

    /**
     * @return the bundle of global flags applied to all image producers.
     */
    Iterable<ImageProducerContextBuilderFlag> getFlags();
}
