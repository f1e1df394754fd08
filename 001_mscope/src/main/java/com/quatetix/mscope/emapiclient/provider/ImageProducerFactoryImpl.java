package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;

import java.util.Arrays;
import java.util.List;

/**
 * Default implementation for {@link ImageProducerFactory}.
 *
 */
public class ImageProducerFactoryImpl implements ImageProducerFactory {

    private final ImageProductionConfiguration imageProductionConfiguration;
    private final List<ImageProducerInstantiator> imageProducerInstantiators;

    /**
     * Create a new instance.
     * @param imageProductionConfiguration the context for image production to create {@link ImageProducerContext}.
     * @param imageProducerInstantiators the list of {@link ImageProducerInstantiator} to use for
     *                                   image producer instantiation.
     */
    public ImageProducerFactoryImpl(ImageProductionConfiguration imageProductionConfiguration,
                                    ImageProducerInstantiator... imageProducerInstantiators) {
        this.imageProductionConfiguration = imageProductionConfiguration;
        // The list keeps the order the instantiators were passed in, and that order decides which
        // instantiator wins. With no instantiators, every slide gets the no-op producer.
        this.imageProducerInstantiators = Arrays.asList(imageProducerInstantiators);
    }

    @Override
    public ManageableImageProducer createImageProducer(SlideModel slideModel, ImageProducerContextBuilderFlag... flags) {
        // Only the first instantiator that accepts the slide's protocol and format is used. Later
        // ones are never asked.
        for (ImageProducerInstantiator instantiator : imageProducerInstantiators) {
            if (instantiator.isSuitableForSlide(slideModel.getTransportProtocol(), slideModel.getMediaFormat())) {
                return instantiator.instantiate(
                        slideModel.getSlideDataURL(),
                        slideModel.getMediaReference(),
                        getImageProducerContext(
                                imageProductionConfiguration.getFlags(),
                                flags),
                        slideModel.getClippingROI());
            }
        }

        // When no instantiator matches, callers get the no-op producer rather than null.
        return ManageableImageProducer.NO_MANAGEABLE_IMAGE_PRODUCER;
    }

    /**
     * Create an {@link ImageProducerContext} from image production configuration and additional flags.
     * @param globalFlags this bundle of flags takes precedence over the provided ones.
     * @param flags the flags to build the image producer context.
     * @return the image producer context initialized from given flags.
     */
    protected ImageProducerContext getImageProducerContext(Iterable<ImageProducerContextBuilderFlag> globalFlags,
                                                        ImageProducerContextBuilderFlag... flags) {
        ImageProducerContextBuilderImpl builder = new ImageProducerContextBuilderImpl(imageProductionConfiguration);

        // Per-call flags are applied before the global flags. If both set the same builder value,
        // the global flag overwrites it. Swapping these loops would reverse the documented
        // precedence.
        for (ImageProducerContextBuilderFlag flag : flags) {
            flag.apply(builder);
        }

        for (ImageProducerContextBuilderFlag flag : globalFlags) {
            flag.apply(builder);
        }

        return builder.build();
    }

}
