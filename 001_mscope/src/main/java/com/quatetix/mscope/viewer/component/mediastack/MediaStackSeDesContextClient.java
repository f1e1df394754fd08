/*
 * Links one display-state model to a serialization context under the identifier "mediaSet": it
 * writes and reads the CURRENT_SLIDE identifier as bytes and tells its own observers whenever a
 * model update touches that parameter. It subscribes to the model when built and unsubscribes in
 * destroy.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.sedes.AbstractSeDesContextClient;
import com.quatetix.mscope.media.comm.service.GeneralClientReaderWriter;

class MediaStackSeDesContextClient extends AbstractSeDesContextClient {
    private final MutableModelNG<MediaStackParameter> model;

    MediaStackSeDesContextClient(final MutableModelNG<MediaStackParameter> model) {
        this.model = model;
        // modelObserver is declared further down, but field initializers run before the
        // constructor body, so it is already set here.
        model.addObserver(modelObserver);
    }

    @Override
    public void destroy() {
        try {
            // Removal sits in try so the superclass destroy in finally runs even if it throws.
            model.removeObserver(modelObserver);
            modelObserver = null;
        } finally {
            super.destroy();
        }
    }
    @Override
    public byte[] serialize() {
        return GeneralClientReaderWriter.writeGlobalMediaIdentifier(
                model.getValue(MediaStackParameter.CURRENT_SLIDE_PARAMETER)).toByteArray();
    }

    @Override
    public void deserialize(final byte[] data, final String executionContext) {
        // Parsed before write access, so unreadable data throws without changing the model;
        // executionContext is not used.
        final GlobalMediaIdentifier gmi = GeneralClientReaderWriter.readGlobalMediaIdentifier(data);
        model.giveWriteAccessTo(new ModelNGWriteClient<MediaStackParameter>() {
            @Override
            public void accessMutableModel(final ModelNGWriteAccess<MediaStackParameter> modelAccess) {
                modelAccess.setValue(
                        MediaStackParameter.CURRENT_SLIDE_PARAMETER,
                        gmi);
            }
        });
    }

    @Override
    public String getIdentifier() {
        return "mediaSet";
    }

    private ModelNGObserver<MediaStackParameter> modelObserver = new ModelNGObserver<MediaStackParameter>() {
        @Override
        public void observableUpdate(
                ModelNG<MediaStackParameter> observable,
                ModelUpdate<MediaStackParameter> parameter) {
            // Updates to other parameters are ignored, so observers hear only of current-slide
            // changes.
            if (parameter.isParamAffected(
                    MediaStackParameter.CURRENT_SLIDE_PARAMETER)) {
                MediaStackSeDesContextClient.this.notifyObservers();
            }
        }
    };

}
