/*
 * Converts the overlay state model to and from AttributeStateMsg protobuf bytes. Serialising
 * copies the visibility flag and each overlay attribute name in the model's iteration order.
 * Deserialising parses the bytes and writes both values inside a single write-access callback on
 * the target model.
 */
package com.quatetix.mscope.viewer.component.attributes;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos;
import com.quatetix.mscope.viewer.component.ModelNGSerializerDeserializer;
import com.google.protobuf.InvalidProtocolBufferException;

public class AttributeStateSerializerDeserializer implements ModelNGSerializerDeserializer<AttributeStateParameter> {

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public byte[] serialize(ModelNG<AttributeStateParameter> model) {
        AttributesProtos.AttributeStateMsg.Builder builder = AttributesProtos.AttributeStateMsg.newBuilder();
        // The Boolean from the model is unboxed for the builder, so a null stored value throws
        // NullPointerException.
        builder.setOverlayVisible(model.getValue(AttributeStateParameter.SHOW_ATTRIBUTE_OVERLAY_PARAMETER));
        for(String attribute:model.getValue(AttributeStateParameter.ATTRIBUTE_OVERLAY_ATTRIBUTES_PARAMETER)){
            builder.addOverlayAttributes(attribute);
        }
        return builder.build().toByteArray();
    }

    @Override
    public void deserializeInto(byte[] rawData, final MutableModelNG<AttributeStateParameter> target) {
        try {
            // An empty array parses to the default message, giving false and an empty list.
            // Malformed bytes throw InvalidProtocolBufferException, which is rethrown as
            // IllegalArgumentException below.
            final AttributesProtos.AttributeStateMsg msg = AttributesProtos.AttributeStateMsg.parseFrom(rawData);
            target.giveWriteAccessTo(new ModelNGWriteClient<AttributeStateParameter>() {
                @Override
                public void accessMutableModel(ModelNGWriteAccess<AttributeStateParameter> modelAccess) {
                    // Both values are written in the same accessMutableModel call, with the
                    // attribute list set before the visibility flag.
                    modelAccess.setValue(AttributeStateParameter.ATTRIBUTE_OVERLAY_ATTRIBUTES_PARAMETER, msg.getOverlayAttributesList());
                    modelAccess.setValue(AttributeStateParameter.SHOW_ATTRIBUTE_OVERLAY_PARAMETER, msg.getOverlayVisible());
                }
            });
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
