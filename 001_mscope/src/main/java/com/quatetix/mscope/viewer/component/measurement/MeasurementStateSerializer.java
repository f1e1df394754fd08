/*
 * Converts the measurement state model to and from a protobuf message that holds its two display
 * flags. serialize reads both values from the model. deserializeInto parses the bytes first and
 * then sets both flags inside one write-access client, so the target receives them together in a
 * single access.
 */
package com.quatetix.mscope.viewer.component.measurement;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.media.comm.service.measurement.MeasurementProtos;
import com.quatetix.mscope.viewer.component.ModelNGSerializerDeserializer;
import com.google.protobuf.InvalidProtocolBufferException;

class MeasurementStateSerializer implements ModelNGSerializerDeserializer<MeasurementStateParameter> {
    /**
     * This number is reported only through getVersion. The bytes produced by serialize carry no
     * version of their own.
     */
    private static final int VERSION = 1;

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public byte[] serialize(ModelNG<MeasurementStateParameter> model) {
        MeasurementProtos.MeasurementStateMsg.Builder builder = MeasurementProtos.MeasurementStateMsg.newBuilder()
                .setShowScale(model.getValue(MeasurementStateParameter.SHOW_SCALE_PARAMETER))
                .setShowGrid(model.getValue(MeasurementStateParameter.SHOW_GRID_PARAMETER));

        return builder.build().toByteArray();
    }

    @Override
    public void deserializeInto(byte[] rawData, MutableModelNG<MeasurementStateParameter> target) {
        try {
            // Parsing happens before write access is requested, so invalid bytes leave the target
            // untouched.
            MeasurementProtos.MeasurementStateMsg msg = MeasurementProtos.MeasurementStateMsg.parseFrom(rawData);
            target.giveWriteAccessTo(new ModelNGWriteClient<MeasurementStateParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<MeasurementStateParameter> modelAccess) {
                    modelAccess.setValue(MeasurementStateParameter.SHOW_SCALE_PARAMETER,msg.getShowScale());
                    modelAccess.setValue(MeasurementStateParameter.SHOW_GRID_PARAMETER,msg.getShowGrid());
                }
            });
        } catch (InvalidProtocolBufferException e) {
            // The checked parse error is rethrown as IllegalArgumentException, with the parse
            // error kept as its cause.
            throw new IllegalArgumentException(e);
        }
    }
}
