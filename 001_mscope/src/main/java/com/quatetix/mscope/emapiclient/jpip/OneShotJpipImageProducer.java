/*
 * Producer variant used for one-shot production, chosen by the factory when the context carries
 * ONE_SHOT_PRODUCTION. It supplies the base class with a single-image J2K manager. It also
 * supplies a trigger filter that fires once the current request's response has been fully handled.
 */
package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.emapiclient.jpip.client.JPIPResponseHandlerFactory;
import com.quatetix.mscope.emapiclient.network.NetworkConnectionFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.imaging.decoding.kakadu.ManageableJ2KImageManager;
import com.quatetix.mscope.imaging.decoding.kakadu.SingularJ2KImageManager;

import java.net.URL;

class OneShotJpipImageProducer extends AbstractJpipImageDecoder {

    OneShotJpipImageProducer(
            URL slideReference,
            MediaReference mediaReference,
            RelativeArea clippingRoi,
            NetworkConnectionFactory connectionFactory,
            ImageProducerContext context) {
        super(slideReference, mediaReference, clippingRoi, connectionFactory, context);
    }

    @Override
    protected ManageableJ2KImageManager createJ2KImageManager() {
        return new SingularJ2KImageManager();
    }

    @Override
    protected JpipTriggerFilter createJpipTriggerFilter(JPIPResponseHandlerFactory responseHandlerFactory, JpipTriggerFilterClient client) {
        return new RequestJpipTriggerFilter(responseHandlerFactory, client);
    }

    @Override
    protected void sendRequestIfRequired(JpipRequestedImagePosition currentRequest) {
        // Despite the method's name, nothing is checked here: every call issues the request.
        issueRequest(currentRequest);
    }
}
