package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.common.execution.executor.DisposableExecutor;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.execution.executor.ExecutorGenerator;
import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.emapiclient.ehp.cache.CacheManager;
import com.quatetix.mscope.emapiclient.ehp.cache.TileCache;

import java.util.Arrays;

/**
 * Default implementation of {@link ImageProductionConfiguration}.
 *
 */
public class ImageProductionConfigurationImpl implements ImageProductionConfiguration {

    /**
     * Returned as is by getTileCacheManager.
     */
    private final CacheManager cacheManager;
    private final Executor dataDownloadExecutor;
    private final Executor decodingExecutor;
    /**
     * Kept as a generator rather than an executor, so each createPaintingExecutor call can yield
     * its own instance.
     */
    private final ExecutorGenerator paintingExecutor;
    private final long globalAvailablePixels;
    private final double minimumOpticalZoom;
    private final Iterable<ImageProducerContextBuilderFlag> flags;

    /**
     * Create a new instance.
     * @param cacheManager the manager of tile caches.
     * @param dataDownloadExecutor an executor for data download.
     * @param decodingExecutor an executor for image decoding.
     * @param paintingExecutor an executor for painting.
     * @param globalAvailablePixels the global number of pixels available for the entire application at a given time.
     * @param minimumOpticalZoom the smallest zoom which makes sense to use for a given image anyway.
     * @param flags the bundle of global flags applied to all image producers.
     */
    public ImageProductionConfigurationImpl(CacheManager cacheManager, Executor dataDownloadExecutor,
                                            Executor decodingExecutor, ExecutorGenerator paintingExecutor,
                                            long globalAvailablePixels, double minimumOpticalZoom,
                                            ImageProducerContextBuilderFlag... flags) {
        this.cacheManager = cacheManager;
        this.dataDownloadExecutor = dataDownloadExecutor;
        this.decodingExecutor = decodingExecutor;
        this.paintingExecutor = paintingExecutor;
        this.globalAvailablePixels = globalAvailablePixels;
        this.minimumOpticalZoom = minimumOpticalZoom;
        // Fixed-size list backed by the varargs array. The flags keep the order given and are
        // applied in that order, after the per-call flags, so the last flag setting a value wins.
        // No flags gives an empty list. An explicitly passed null array throws
        // NullPointerException here.
        this.flags = Arrays.asList(flags);
    }

    @Override
    public SimpleManager<MediaReference, TileCache> getTileCacheManager() {
        return cacheManager;
    }

    @Override
    public long getGlobalAvailablePixels() {
        return globalAvailablePixels;
    }

    @Override
    public double getMinimumOpticalZoom() {
        return minimumOpticalZoom;
    }

    @Override
    public Executor getDataDownloadExecutor() {
        return dataDownloadExecutor;
    }

    @Override
    public Executor getDecodingExecutor() {
        return decodingExecutor;
    }

    @Override
    public DisposableExecutor createPaintingExecutor() {
        // Each call asks the generator again. This class keeps no reference to the result, so
        // whoever calls is left holding it.
        return paintingExecutor.createExecutor();
    }

    @Override
    public Iterable<ImageProducerContextBuilderFlag> getFlags() {
        return flags;
    }

}
