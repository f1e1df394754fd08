/*
 * Converts a navigation model to and from a protobuf navigation-state message, and reports the
 * layout version it writes. Serializing takes the magnification index, z-level and center from the
 * current layer and center when one has been chosen. Otherwise it falls back to the initial
 * parameters, and it always adds the current rotation. Deserializing parses the bytes and, inside
 * a single write-access callback, stores the values as the initial magnification index, z-level
 * and center plus the navigation rotation.
 */
package com.quatetix.mscope.viewer.component.navigation;

import static com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder.EMPTY_DEFAULT_LAYER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.INITIAL_CENTER_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.INITIAL_RMI_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.INITIAL_ZLEVEL_INDEX_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_CENTER_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_ROTATION_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.media.comm.service.GeneralClientReaderWriter;
import com.quatetix.mscope.media.comm.service.navigation.NavigationProtos.MediaNavigationStateMsg;
import com.quatetix.mscope.viewer.component.ModelNGSerializerDeserializer;
import com.google.protobuf.InvalidProtocolBufferException;

class NavigationParameterSerializer implements ModelNGSerializerDeserializer<NavigationParameter> {

	/**
	 * Returned by getVersion alongside the bytes produced by serialize; it describes the field
	 * layout of MediaNavigationStateMsg used here.
	 */
	private static final int VERSION = 1;
	
	@Override
	public int getVersion() {
		return VERSION;
	}

	@Override
	public byte[] serialize(ModelNG<NavigationParameter> model) {
		final VirtualLayer layer = model.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);
		double rmi;
		final int zLevel;
		final RelativeLocation center;
		// Reference comparison against the shared empty-layer constant, so only that exact
		// instance selects the fallback branch; any other layer object, even an equivalent one, is
		// read directly.
		if (layer != EMPTY_DEFAULT_LAYER) {
			rmi = layer.getRelativeMagnificationIndex();
			zLevel = layer.getZLevel().getZLevelIndex();
			center = model.getValue(NAVIGATION_CENTER_PARAMETER);
		} else {
			// no navigation has happened yet.
			rmi = model.getValue(INITIAL_RMI_PARAMETER);
			zLevel = model.getValue(INITIAL_ZLEVEL_INDEX_PARAMETER);
			center = model.getValue(INITIAL_CENTER_PARAMETER);
		}
		// Rotation is taken from the navigation rotation in both branches, and only its theta
		// value is stored.
		final MediaNavigationStateMsg msg = MediaNavigationStateMsg.newBuilder()
			.setRelmagidx(rmi)
			.setZlevel(zLevel)
			.setCenter(GeneralClientReaderWriter.writeRelativeLocation(center))
			.setRotation(model.getValue(NAVIGATION_ROTATION_PARAMETER).theta)
			.build();
		return msg.toByteArray();
	}

	
	@Override
	public void deserializeInto(byte[] rawData, MutableModelNG<NavigationParameter> target) {
		try {
			// Malformed bytes make parseFrom throw before giveWriteAccessTo is reached, so the
			// target model is left untouched in that case.
			final MediaNavigationStateMsg msg = MediaNavigationStateMsg.parseFrom(rawData);
			// deserialized parameters are acting as initial navigation parameters
			target.giveWriteAccessTo(new ModelNGWriteClient<NavigationParameter>() {
				@Override
				public void accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {
					modelAccess.setValue(INITIAL_RMI_PARAMETER, msg.getRelmagidx());
					modelAccess.setValue(INITIAL_ZLEVEL_INDEX_PARAMETER, msg.getZlevel());
					// readRelativeLocation reverses the writeRelativeLocation conversion used in
					// serialize.
					modelAccess.setValue(INITIAL_CENTER_PARAMETER, GeneralClientReaderWriter.readRelativeLocation(msg.getCenter()));
					// Unlike the other three values, rotation goes straight into the live
					// navigation rotation rather than into an initial parameter.
					modelAccess.setValue(NAVIGATION_ROTATION_PARAMETER, Rotation.getRotation(msg.getRotation()));
				}
			});
		} catch (InvalidProtocolBufferException e) {
			// Wraps the checked parse failure so callers receive an unchecked
			// IllegalArgumentException with the protobuf error as cause.
			throw new IllegalArgumentException(e);
		}
	}


}
