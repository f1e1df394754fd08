/*
 * Options that each apply one change to an ImageProducerContextBuilder. Four constants switch a
 * pair of mode flags by adding one flag and removing its partner. SINGLE_EXECUTOR routes download,
 * decoding and painting onto one executor, and AVAILABLE_PIXELS replaces the available-pixel
 * provider. When options touch the same setting, the one applied last decides it.
 */
package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.common.execution.NoInputProcess;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.executor.DisposableExecutor;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.execution.executor.ExecutorGenerator;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.SingleValueProvider;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext.Flag;

public interface ImageProducerContextBuilderFlag
{
    void apply(ImageProducerContextBuilder builder);

    /**
     * Starting from an empty flag set, applying CONTINUOUS and then ONE_SHOT leaves only
     * ONE_SHOT_PRODUCTION set.
     */
    public static ImageProducerContextBuilderFlag CONTINUOUS = new ImageProducerContextBuilderFlag()
    {
        @Override
        public void apply(ImageProducerContextBuilder builder)
        {
            builder.addFlag(Flag.CONTINUOUS_PRODUCTION).removeFlag(Flag.ONE_SHOT_PRODUCTION);
        }
    };

    public static ImageProducerContextBuilderFlag ONE_SHOT = new ImageProducerContextBuilderFlag()
    {
        @Override
        public void apply(ImageProducerContextBuilder builder)
        {
            builder.addFlag(Flag.ONE_SHOT_PRODUCTION).removeFlag(Flag.CONTINUOUS_PRODUCTION);
        }
    };

    public static ImageProducerContextBuilderFlag MULTI_THREADED = new ImageProducerContextBuilderFlag()
    {
        @Override
        public void apply(ImageProducerContextBuilder builder)
        {
            builder.addFlag(Flag.MULTI_THREADED_DOWNLOAD).removeFlag(Flag.SINGLE_THREADED_DOWNLOAD);
        }
    };

    public static ImageProducerContextBuilderFlag SINGLE_THREADED = new ImageProducerContextBuilderFlag()
    {
        @Override
        public void apply(ImageProducerContextBuilder builder)
        {
            builder.addFlag(Flag.SINGLE_THREADED_DOWNLOAD).removeFlag(Flag.MULTI_THREADED_DOWNLOAD);
        }
    };


    /**
     * Runs all three stages on the one executor given to of, which is the only way to create an
     * instance.
     */
    public static class SINGLE_EXECUTOR implements ImageProducerContextBuilderFlag
    {
        private final Executor executor;

        private SINGLE_EXECUTOR(Executor executor)
        {
            this.executor = executor;
        }

        @Override
        public void apply(ImageProducerContextBuilder builder)
        {
            // Painting is configured through a generator rather than an executor, so the executor
            // is wrapped to fit.
            builder.dataDownloadExecutor(executor)
                    .decodingExecutor(executor)
                    .paintingExecutorGenerator(new ExecutorGeneratorAdapter(executor));
        }

        public static SINGLE_EXECUTOR of(Executor executor)
        {
            return new SINGLE_EXECUTOR(executor);
        }


        /**
         * Hands out the same wrapped executor on every createExecutor call instead of making one
         * per call.
         */
        private static class ExecutorGeneratorAdapter implements ExecutorGenerator
        {
            private final DisposableExecutor executor;

            private ExecutorGeneratorAdapter(Executor delegate)
            {
                this.executor = new DisposableExecutorAdapter(delegate);
            }

            @Override
            public DisposableExecutor createExecutor()
            {
                return this.executor;
            }
        }

        /**
         * Wraps the shared executor as a disposable one. Its dispose does nothing, so disposing
         * the painting executor has no effect on the delegate, which download and decoding also
         * use.
         */
        private static class DisposableExecutorAdapter implements DisposableExecutor
        {
            private final Executor delegate;

            private DisposableExecutorAdapter(Executor delegate)
            {
                this.delegate = delegate;
            }

            @Override
            public void dispose()
            {

            }

            /**
             * Each execute variant forwards its arguments unchanged to the delegate.
             */
            @Override
            public void execute(ProcessExecutable processExecutable)
            {
                this.delegate.execute(processExecutable);
            }

            @Override
            public <R> void execute(NoInputProcess<R> process)
            {
                this.delegate.execute(process);
            }

            @Override
            public <I, R> void execute(com.quatetix.mscope.common.execution.Process<I, R> process, I input)
            {
                this.delegate.execute(process, input);
            }

            @Override
            public void execute(Runnable runnable)
            {
                this.delegate.execute(runnable);
            }
        }
    }

    /**
     * Replaces the available-pixel provider of the built context; without this option the context
     * uses the configuration's global value.
     */
    public static class AVAILABLE_PIXELS implements ImageProducerContextBuilderFlag
    {
        private final Provider<Long> availablePixelsProvider;

        private AVAILABLE_PIXELS(Provider<Long> availablePixelsProvider)
        {
            this.availablePixelsProvider = availablePixelsProvider;
        }

        @Override
        public void apply(ImageProducerContextBuilder builder)
        {
            builder.availablePixelsProvider(this.availablePixelsProvider);
        }

        public static AVAILABLE_PIXELS of(Provider<Long> availablePixelsProvider)
        {
            return new AVAILABLE_PIXELS(availablePixelsProvider);
        }

        /**
         * Wraps the given count in a SingleValueProvider, so the pixel budget is fixed rather than
         * tracked.
         */
        public static AVAILABLE_PIXELS of(Long availablePixels)
        {
            return new AVAILABLE_PIXELS(new SingleValueProvider<Long>(availablePixels));
        }
    }
}
