package com.quatetix.mscope.emapiclient.ehp.slidemodel;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.media.identifier.MediaReference;

/**
 * The Slide Model Producer provides a {@link SlideModel} instance for the requested {@link MediaReference}.
 */
public interface SlideModelProducer
{
    /**
     * Returns whether or not this producer is capable of producing a slide model for the provided
     * media reference.
     *
     * @param mediaReference The media reference to test against.
     * @return <code>true</code> if this producer is able to produce a slide model for the media reference,
     * false otherwise.
     */
    boolean canProduceSlideModelFor(MediaReference mediaReference);

    /**
     * Produces a SlideModel for the given MediaReference.
     *
     * @param mediaReference The media reference to produce the slide model for.
     * @param resultHandler Handler that the slide model will be delivered to.
     * @param failureHandler Handler that any failures will be delivered to.
     */
    void produceSlideModel(MediaReference mediaReference,
            ResultHandler<SlideModel> resultHandler,
            FailureHandler failureHandler);
}
