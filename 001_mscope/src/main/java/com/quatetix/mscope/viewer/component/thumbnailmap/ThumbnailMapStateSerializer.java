/*
 * Converts the thumbnail map model to and from a protobuf ThumbnailStateMessage holding scaling
 * and visibility, and reports itself as version 1.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.media.comm.service.thumbnail.ThumbnailProtos;
import com.quatetix.mscope.viewer.component.ModelNGSerializerDeserializer;
import com.google.protobuf.InvalidProtocolBufferException;

class ThumbnailMapStateSerializer implements ModelNGSerializerDeserializer<ThumbnailMapParameter> {
    public int getVersion() {
        return 1;
    }

	/**
	 * Reads both values from the model and packs them into one message, returned as its protobuf
	 * byte encoding.
	 */
	public byte[] serialize(ModelNG<ThumbnailMapParameter> model) {
		return ThumbnailProtos.ThumbnailStateMessage.newBuilder()
				.setScaling(model.getValue(ThumbnailMapParameter.SCALING_PARAMETER))
				.setVisible(model.getValue(ThumbnailMapParameter.VISIBLE_PARAMETER))
				.build()
				.toByteArray();
	}

    /**
     * Parses first, then writes both values inside a single write-access callback; msg is final so
     * the anonymous client can read it.
     */
    public void deserializeInto(byte[] rawData, MutableModelNG<ThumbnailMapParameter> target) {
        try {
            final ThumbnailProtos.ThumbnailStateMessage msg = ThumbnailProtos.ThumbnailStateMessage.parseFrom(rawData);
            target.giveWriteAccessTo(new ModelNGWriteClient<ThumbnailMapParameter>() {
				public void accessMutableModel(
						ModelNGWriteAccess<ThumbnailMapParameter> modelAccess) {
					modelAccess.setValue(ThumbnailMapParameter.SCALING_PARAMETER, msg.getScaling());
					modelAccess.setValue(ThumbnailMapParameter.VISIBLE_PARAMETER, msg.getVisible());
				}
            });
        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes surface as IllegalArgumentException with the protobuf error as
            // cause; parsing fails before giveWriteAccessTo, so the model is left unwritten.
            throw new IllegalArgumentException(e);
        }
    }
}
