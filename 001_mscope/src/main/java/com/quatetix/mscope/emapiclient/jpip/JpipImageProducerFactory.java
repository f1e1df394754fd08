/*
 * Chooses and builds the JPIP image producer for a slide URL. createImageProducer first refuses to
 * run without the native Kakadu JPEG2000 libraries. It then builds a one-shot producer when the
 * context carries the ONE_SHOT_PRODUCTION flag, and a continuous one otherwise. The shared
 * instantiator plugs this into provider lookup: it accepts slides by transport alone and builds
 * producers with the shared default connection factory.
 */
package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.emapiclient.network.NetworkConnectionFactory;
import com.quatetix.mscope.emapiclient.provider.ImageProducerContext;
import com.quatetix.mscope.emapiclient.provider.ImageProducerInstantiator;
import com.quatetix.mscope.emapiclient.provider.ManageableImageProducer;

import java.net.URL;

import kdu_jni.KakaduNativeLibraryLoader;

public class JpipImageProducerFactory {

    /**
     * Used by every producer the instantiator builds; direct callers of createImageProducer may
     * pass their own factory instead.
     */
    public static final NetworkConnectionFactory DEFAULT_CONNECTION_FACTORY = new NetworkConnectionFactory();

    public static ManageableImageProducer createImageProducer(URL slideReference, MediaReference mediaReference, RelativeArea clippingRoi, NetworkConnectionFactory connectionFactory, ImageProducerContext context){

        if (!KakaduNativeLibraryLoader.isKakaduAvailable()) {
            throw new UnsupportedOperationException("Native JPEG2000 Libraries are not available, cannot open JPEG2000 images.");
        }
        if(context.is(ImageProducerContext.Flag.ONE_SHOT_PRODUCTION)){
            return new OneShotJpipImageProducer(slideReference, mediaReference, clippingRoi, connectionFactory, context);
        }else{
            return new ContinuousJpipImageProducer(slideReference, mediaReference, clippingRoi, connectionFactory, context);
        }
    }

    public static final ImageProducerInstantiator JPIP_IMAGE_PRODUCER_INSTANTIATOR = new ImageProducerInstantiator() {
    @Override
    public boolean isSuitableForSlide(String transport, String format) {
        // The format argument is not consulted, and the case of the transport is ignored, so
        // "JPIP" matches as well.
        return "jpip".equalsIgnoreCase(transport);
    }

    @Override
    public ManageableImageProducer instantiate(URL mediaUrl, MediaReference mediaReference, ImageProducerContext context, RelativeArea clippingArea) {
        if (!KakaduNativeLibraryLoader.isKakaduAvailable()) {
            throw new UnsupportedOperationException("Native JPEG2000 Libraries are not available, cannot open JPEG2000 images.");
        }
        return JpipImageProducerFactory.createImageProducer(mediaUrl, mediaReference, clippingArea, DEFAULT_CONNECTION_FACTORY, context);
    }
};

}
