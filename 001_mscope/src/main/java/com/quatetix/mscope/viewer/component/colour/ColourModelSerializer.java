/*
 * Turns the six colour values of a model into a protobuf display-state message and back. serialize
 * reads each parameter from the model and returns the message bytes. deserializeInto parses the
 * bytes first, then writes all six values into the target inside a single write-access callback. A
 * malformed byte array is reported as an unchecked IllegalArgumentException wrapping the protobuf
 * exception.
 */
package com.quatetix.mscope.viewer.component.colour;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.media.comm.service.colour.ColourProtos;
import com.quatetix.mscope.viewer.component.ModelNGSerializerDeserializer;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Serializes / deserialize the state of a {@link ModelNG} that contains colour parameters.
 */
class ColourModelSerializer implements ModelNGSerializerDeserializer<ColourParameter> {
    /** The version of the serialization mechanism. */
    private static final int VERSION = 1;



    @Override
    public int getVersion() {
        return VERSION;
    }



    @Override
    public byte[] serialize(ModelNG<ColourParameter> model) {
        // Each setter copies one parameter into the message field of the same name. Brightness is
        // an Integer parameter and the other five are Float.
        return ColourProtos.ColorMediaDisplayStateMsg.newBuilder()
                .setBrightness(model.getValue(ColourParameter.BRIGHTNESS_PARAMETER))
                .setContrast(model.getValue(ColourParameter.CONTRAST_PARAMETER))
                .setGamma(model.getValue(ColourParameter.GAMMA_PARAMETER))
                .setRed(model.getValue(ColourParameter.RGB_RED_PARAMETER))
                .setGreen(model.getValue(ColourParameter.RGB_GREEN_PARAMETER))
                .setBlue(model.getValue(ColourParameter.RGB_BLUE_PARAMETER))
                .build().toByteArray();
    }



    @Override
    public void deserializeInto(byte[] rawData, MutableModelNG<ColourParameter> target) {
        try {
            // Parsing happens before write access is requested, so malformed bytes throw here and
            // leave the target untouched. A field missing from valid bytes reads as that field's
            // message default.
            final ColourProtos.ColorMediaDisplayStateMsg msg = ColourProtos.ColorMediaDisplayStateMsg.parseFrom(rawData);
            // All six values are written within one write-access client; msg is final so the
            // anonymous class can capture it.
            target.giveWriteAccessTo(new ModelNGWriteClient<ColourParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<ColourParameter> modelAccess) {
                    modelAccess.setValue(ColourParameter.BRIGHTNESS_PARAMETER, msg.getBrightness());
                    modelAccess.setValue(ColourParameter.CONTRAST_PARAMETER, msg.getContrast());
                    modelAccess.setValue(ColourParameter.GAMMA_PARAMETER, msg.getGamma());
                    modelAccess.setValue(ColourParameter.RGB_RED_PARAMETER, msg.getRed());
                    modelAccess.setValue(ColourParameter.RGB_GREEN_PARAMETER, msg.getGreen());
                    modelAccess.setValue(ColourParameter.RGB_BLUE_PARAMETER, msg.getBlue());
                }
            });
        } catch (InvalidProtocolBufferException e) {
            // wrap into unchecked exception
            throw new IllegalArgumentException(e);
        }
    }
}
