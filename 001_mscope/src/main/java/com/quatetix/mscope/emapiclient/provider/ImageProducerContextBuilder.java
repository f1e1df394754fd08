/*
 * Fluent setter chain for assembling an ImageProducerContext. Each method returns the builder, so
 * ImageProducerContextBuilderFlag values can chain their calls; settings left unset fall back to
 * the production configuration when the context is built.
 */
package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.execution.executor.ExecutorGenerator;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext.Flag;

interface ImageProducerContextBuilder
{
    ImageProducerContextBuilder dataDownloadExecutor(Executor executor);

    ImageProducerContextBuilder decodingExecutor(Executor executor);

    ImageProducerContextBuilder paintingExecutorGenerator(ExecutorGenerator executorGenerator);

    ImageProducerContextBuilder availablePixelsProvider(Provider<Long> provider);

    ImageProducerContextBuilder addFlag(Flag flag);

    ImageProducerContextBuilder removeFlag(Flag flag);
}
