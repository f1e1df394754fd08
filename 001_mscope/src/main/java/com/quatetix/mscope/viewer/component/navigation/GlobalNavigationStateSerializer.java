/*
 * Converts the global navigation model to and from a protobuf GlobalNavigationStateMsg that
 * carries only the microscope-mode flag. serialize reads the flag from the model and returns the
 * message bytes. deserializeInto parses the bytes and writes the flag back through the model's
 * write-access callback. getVersion reports the constant 1.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.media.comm.service.navigation.NavigationProtos;
import com.quatetix.mscope.viewer.component.ModelNGSerializerDeserializer;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Serialization/Deserialization for viewer global navigation model
 */
class GlobalNavigationStateSerializer implements
		ModelNGSerializerDeserializer<GlobalNavigationParameter> {
	private final static int VERSION = 1;

	@Override
	public int getVersion() {
		return VERSION;
	}

	@Override
	public byte[] serialize(ModelNG<GlobalNavigationParameter> model) {
		// booleanValue unboxes the stored flag, so the model must hold a non-null Boolean; the
		// parameter's default is false.
		return NavigationProtos.GlobalNavigationStateMsg
				.newBuilder()
				.setMicroscopeMode(
						model.getValue(GlobalNavigationParameter.MICROSCOPE_MODE_PARAMETER)
								.booleanValue()).build().toByteArray();
	}

	@Override
	public void deserializeInto(byte[] rawData,
			MutableModelNG<GlobalNavigationParameter> target) {
		try {
			final NavigationProtos.GlobalNavigationStateMsg msg = NavigationProtos.GlobalNavigationStateMsg
					.parseFrom(rawData);
			// The write goes through giveWriteAccessTo instead of a direct setter; msg is final so
			// the anonymous client can capture it.
			target.giveWriteAccessTo(new ModelNGWriteClient<GlobalNavigationParameter>() {
				@Override
				public void accessMutableModel(
						ModelNGWriteAccess<GlobalNavigationParameter> modelAccess) {
					modelAccess
							.setValue(
									GlobalNavigationParameter.MICROSCOPE_MODE_PARAMETER,
									Boolean.valueOf(msg.getMicroscopeMode()));

				}
			});
		} catch (InvalidProtocolBufferException e) {
			// Malformed bytes become an unchecked IllegalArgumentException wrapping the protobuf
			// error; the target stays unchanged because parsing fails before any write.
			throw new IllegalArgumentException(e);
		}
	}

}
