/*
 * Persists the media measurement model as a protobuf message that holds each tape's start, end and
 * length plus the grid size, and restores such a message into a target model. The active tape and
 * grid appearance are not written, so after deserializeInto they keep whatever the target already
 * held. Unlike the collaboration client, restoring never reuses existing tape models: it unsets
 * the list and builds a fresh sub-model for every message tape.
 */
package com.quatetix.mscope.viewer.component.measurement;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.media.comm.service.GeneralClientReaderWriter;
import com.quatetix.mscope.media.comm.service.measurement.MeasurementProtos;
import com.quatetix.mscope.viewer.component.ModelNGSerializerDeserializer;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeParameter;
import com.google.protobuf.InvalidProtocolBufferException;

class MediaMeasurementSerializer implements ModelNGSerializerDeserializer<MediaMeasurementParameter> {
    private static final int VERSION = 1;

    @Override
    public int getVersion() {
        return VERSION;
    }

    @Override
    public byte[] serialize(ModelNG<MediaMeasurementParameter> model) {
        MeasurementProtos.MediaMeasurementMsg.Builder builder = MeasurementProtos.MediaMeasurementMsg.newBuilder();

        // Tapes are written in list order, and deserializeInto appends them back in that same
        // order.
        for (ModelNG<TapeParameter> tape:model.getValue(MediaMeasurementParameter.TAPES_PARAMETER)){
            builder.addTapes(MeasurementProtos.TapeMsg.newBuilder()
                    .setStart(GeneralClientReaderWriter.writeRelativeLocation(tape.getValue(TapeParameter.START_PARAMETER)))
                    .setEnd(GeneralClientReaderWriter.writeRelativeLocation(tape.getValue(TapeParameter.END_PARAMETER)))
                    .setLength(tape.getValue(TapeParameter.LENGTH_PARAMETER))
            );
        }

        // Grid size is the only non-tape value that is stored.
        builder.setGridSize(model.getValue(MediaMeasurementParameter.GRID_SIZE_PARAMETER));

        return builder.build().toByteArray();
    }

    @Override
    public void deserializeInto(byte[] rawData, MutableModelNG<MediaMeasurementParameter> target) {
        try {
            // The whole message is parsed before the target is touched, so a parse failure changes
            // nothing.
            MeasurementProtos.MediaMeasurementMsg msg = MeasurementProtos.MediaMeasurementMsg.parseFrom(rawData);
            target.giveWriteAccessTo(new ModelNGWriteClient<MediaMeasurementParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<MediaMeasurementParameter> modelAccess) {
                    // The list is unset before any tape is added. An empty tape list in the
                    // message therefore leaves the model with no tapes, not with its old ones.
                    modelAccess.unsetValue(MediaMeasurementParameter.TAPES_PARAMETER);
                    for (final MeasurementProtos.TapeMsg tapeMsg : msg.getTapesList()) {
                        // Each tape model is fully populated through its own write access before
                        // it is added to the list.
                        MutableModelNG<TapeParameter> tape = new SimpleModelNGImpl<TapeParameter>(TapeParameter.TAPE_PARAMETER_PARAMETER_SET);
                        tape.giveWriteAccessTo(new ModelNGWriteClient<TapeParameter>() {
                            @Override
                            public void accessMutableModel(ModelNGWriteAccess<TapeParameter> modelAccess) {
                                // Locations are read back with readRelativeLocation, which matches
                                // the writeRelativeLocation calls in serialize.
                                modelAccess.setValue(TapeParameter.START_PARAMETER,GeneralClientReaderWriter.readRelativeLocation(tapeMsg.getStart()));
                                modelAccess.setValue(TapeParameter.END_PARAMETER,GeneralClientReaderWriter.readRelativeLocation(tapeMsg.getEnd()));
                                modelAccess.setValue(TapeParameter.LENGTH_PARAMETER,tapeMsg.getLength());
                            }
                        });
                        modelAccess.addElement(MediaMeasurementParameter.TAPES_PARAMETER, tape);
                    }
                    // The grid size is set inside the same write access as the tapes.
                    modelAccess.setValue(MediaMeasurementParameter.GRID_SIZE_PARAMETER,msg.getGridSize());
                }
            });
        } catch (InvalidProtocolBufferException e) {
            // A checked parse failure is turned into an unchecked IllegalArgumentException, with
            // the parse error kept as its cause.
            throw new IllegalArgumentException(e);
        }
    }
}
