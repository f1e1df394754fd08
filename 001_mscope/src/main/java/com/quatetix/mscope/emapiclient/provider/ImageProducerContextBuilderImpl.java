/*
 * Collects context settings from builder flags and turns them into an ImageProducerContext whose
 * fields are all final. Callers apply flags through the setters and then call build; any executor,
 * painting generator or pixel provider left null is taken from the ImageProductionConfiguration at
 * build time. The built context sends tile cache checkout and checkin to the configuration's tile
 * cache manager, and answers flag queries from the builder's flag set.
 */
package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.common.execution.executor.DisposableExecutor;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.execution.executor.ExecutorGenerator;
import com.quatetix.mscope.common.manager.SimpleManager;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.emapiclient.ehp.cache.TileCache;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext.Flag;

import java.util.EnumSet;

class ImageProducerContextBuilderImpl implements ImageProducerContextBuilder
{
    /**
     * Source of every default and of the tile cache manager; it must be non-null because build
     * calls it unconditionally.
     */
    private final ImageProductionConfiguration configuration;
    private Executor dataDownloadExecutor;
    private Executor decodingExecutor;
    private ExecutorGenerator paintingExecutorGenerator;
    private Provider<Long> availablePixelsProvider;
    /**
     * Starts empty, so if no flags were applied the context reports false for every Flag.
     */
    private EnumSet<Flag> flags;

    ImageProducerContextBuilderImpl(ImageProductionConfiguration configuration)
    {
        this.configuration = configuration;
        this.flags = EnumSet.noneOf(Flag.class);
    }

    @Override
    public ImageProducerContextBuilder dataDownloadExecutor(Executor executor)
    {
        this.dataDownloadExecutor = executor;
        return this;
    }

    @Override
    public ImageProducerContextBuilder decodingExecutor(Executor executor)
    {
        this.decodingExecutor = executor;
        return this;
    }

    @Override
    public ImageProducerContextBuilder paintingExecutorGenerator(ExecutorGenerator executorGenerator)
    {
        this.paintingExecutorGenerator = executorGenerator;
        return this;
    }

    @Override
    public ImageProducerContextBuilder availablePixelsProvider(Provider<Long> provider)
    {
        this.availablePixelsProvider = provider;
        return this;
    }

    @Override
    public ImageProducerContextBuilder addFlag(Flag flag)
    {
        this.flags.add(flag);
        return this;
    }

    @Override
    public ImageProducerContextBuilder removeFlag(Flag flag)
    {
        this.flags.remove(flag);
        return this;
    }

    /**
     * The flag set is handed over as the same object, not a copy, so flags added or removed on
     * this builder after build also reach the built context.
     */
    ImageProducerContext build()
    {
        // Example: with only SINGLE_THREADED applied, download and decoding use the
        // configuration's executors, painting goes through an adapter over
        // configuration.createPaintingExecutor, and the pixel provider holds the value
        // getGlobalAvailablePixels returns at this moment.
        return new ImageProducerContextImpl(this.configuration.getTileCacheManager(),
                                       this.dataDownloadExecutor != null ? this.dataDownloadExecutor : this.configuration.getDataDownloadExecutor(),
                                       this.decodingExecutor != null ? this.decodingExecutor : this.configuration.getDecodingExecutor(),
                                       this.paintingExecutorGenerator != null ? this.paintingExecutorGenerator : new PaintingExecutorGeneratorAdapter(this.configuration),
                                       this.availablePixelsProvider != null ? this.availablePixelsProvider : new SingleValueProvider<Long>(this.configuration.getGlobalAvailablePixels()),
                                        flags
                                       );
    }

    /**
     * Asks the configuration on each call, so every createExecutor returns whatever
     * createPaintingExecutor yields at that moment.
     */
    private static class PaintingExecutorGeneratorAdapter implements ExecutorGenerator
    {
        private final ImageProductionConfiguration configuration;

        private PaintingExecutorGeneratorAdapter(ImageProductionConfiguration configuration)
        {
            this.configuration = configuration;
        }

        @Override
        public DisposableExecutor createExecutor()
        {
            return this.configuration.createPaintingExecutor();
        }
    }

    /**
     * Context whose fields are all fixed at construction; it keeps no other state.
     */
    private static class ImageProducerContextImpl implements ImageProducerContext
    {
        private final SimpleManager<MediaReference, TileCache> cacheManager;
        private final Executor dataDownloadExecutor;
        private final Executor decodingExecutor;
        private final ExecutorGenerator paintingExecutorGenerator;
        private final Provider<Long> availablePixelsProvider;
        private final EnumSet<Flag> flags;

        ImageProducerContextImpl(SimpleManager<MediaReference, TileCache> cacheManager,
                            Executor dataDownloadExecutor,
                            Executor decodingExecutor,
                            ExecutorGenerator paintingExecutorGenerator,
                            Provider<Long> availablePixelsProvider,
                            EnumSet<Flag> flags)
        {
            this.cacheManager = cacheManager;
            this.dataDownloadExecutor = dataDownloadExecutor;
            this.decodingExecutor = decodingExecutor;
            this.paintingExecutorGenerator = paintingExecutorGenerator;
            this.availablePixelsProvider = availablePixelsProvider;
            this.flags = flags;
        }

        @Override
        public TileCache checkOutTileCache(MediaReference mediaReference)
        {
            // Both checkout and checkin delegate to the configuration's manager, which is keyed by
            // media reference.
            return this.cacheManager.checkOut(mediaReference);
        }

        @Override
        public void checkInTileCache(TileCache tileCache)
        {
            this.cacheManager.checkIn(tileCache);
        }

        @Override
        public Executor getDataDownloadExecutor()
        {
            return this.dataDownloadExecutor;
        }

        @Override
        public Executor getDecodingExecutor()
        {
            return this.decodingExecutor;
        }

        @Override
        public DisposableExecutor createPaintingExecutor()
        {
            // Asks the generator on each call: with SINGLE_EXECUTOR this is the same shared
            // wrapper every time, otherwise it is whatever the configuration creates.
            return this.paintingExecutorGenerator.createExecutor();
        }

        @Override
        public Provider<Long> getAvailablePixelsProvider()
        {
            return this.availablePixelsProvider;
        }

        @Override
        public boolean is(Flag flag)
        {
            // True only for flags in the builder's set, which is the same set object the builder
            // changes.
            return this.flags.contains(flag);
        }
    }
}
