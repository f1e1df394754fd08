/*
 * Creates manageable image producers for a slide model, shaped by any number of builder flag
 * options.
 */
package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;

public interface ImageProducerFactory
{
    ManageableImageProducer createImageProducer(SlideModel slideModel, ImageProducerContextBuilderFlag ... imageProducerContextBuilderFlags);

    /**
     * Ignores its arguments and returns ManageableImageProducer.NO_MANAGEABLE_IMAGE_PRODUCER on
     * every call.
     */
    public static final ImageProducerFactory NO_IMAGE_PRODUCER_FACTORY = new ImageProducerFactory()
    {
        @Override
        public ManageableImageProducer createImageProducer(SlideModel slideModel, ImageProducerContextBuilderFlag ... imageProducerContextBuilderFlags)
        {
            return ManageableImageProducer.NO_MANAGEABLE_IMAGE_PRODUCER;
        }
    };
}
