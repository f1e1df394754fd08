/*
 * Converts the display-state model to and from bytes by writing or reading only the CURRENT_SLIDE
 * identifier through GeneralClientReaderWriter, reporting version 1.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.media.comm.service.GeneralClientReaderWriter;
import com.quatetix.mscope.viewer.component.ModelNGSerializerDeserializer;

class MediaStackParameterSerializer implements ModelNGSerializerDeserializer<MediaStackParameter> {

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public byte[] serialize(final ModelNG<MediaStackParameter> model) {
        // Nothing in the model besides CURRENT_SLIDE is written.
        return GeneralClientReaderWriter.writeGlobalMediaIdentifier(
                model.getValue(MediaStackParameter.CURRENT_SLIDE_PARAMETER)).toByteArray();
    }

    @Override
    public void deserializeInto(final byte[] rawData, final MutableModelNG<MediaStackParameter> target) {
        // The identifier is parsed before write access is requested, so a read failure throws
        // before the target model is touched.
        final GlobalMediaIdentifier gmi = GeneralClientReaderWriter.readGlobalMediaIdentifier(rawData);
        target.giveWriteAccessTo(new ModelNGWriteClient<MediaStackParameter>() {
            @Override
            public void accessMutableModel(final ModelNGWriteAccess<MediaStackParameter> modelAccess) {
                modelAccess.setValue(
                        MediaStackParameter.CURRENT_SLIDE_PARAMETER,
                        gmi);
            }
        });
    }
}
