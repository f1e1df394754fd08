package com.quatetix.mscope.emapiclient.provider;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.identifier.MediaReference;

import java.net.URL;

/**
 * Creates image producers for the slides it accepts. The factory asks instantiators in list order
 * and uses the first that answers true.
 */
public interface ImageProducerInstantiator {

    /**
     * Accepts no slide, and its instantiate returns the no-op producer. Adding it to a factory's
     * list therefore never changes which producer is chosen.
     */
    ImageProducerInstantiator NO_IMAGE_PRODUCER_INSTANTIATOR = new ImageProducerInstantiator() {
        @Override
        public boolean isSuitableForSlide(String transportProtocol, String mediaFormat) {
            return false;
        }

        @Override
        public ManageableImageProducer instantiate(URL slideDataURL,
                                                   MediaReference mediaReference,
                                                   ImageProducerContext imageProducerContext,
                                                    RelativeArea clippingROI) {
            return ManageableImageProducer.NO_MANAGEABLE_IMAGE_PRODUCER;
        }
    };

    /**
     * Indicates whether this image producer is suitable for a given slide.
     * @param transportProtocol the transport protocol used to reach the URL source of the slide.
     * @param mediaFormat the image format.
     * @return true if selected, false else.
     */
    boolean isSuitableForSlide(String transportProtocol, String mediaFormat);

    /**
     * Instantiate the image producer.
     * @param slideDataURL the URL source of the slide.
     * @param mediaReference the media reference uniquely identifying the slide.
     * @param imageProducerContext the configuration of the image producer.
     * @return the image producer.
     */
    ManageableImageProducer instantiate(URL slideDataURL, MediaReference mediaReference,
                                        ImageProducerContext imageProducerContext, RelativeArea clippingArea);

}
