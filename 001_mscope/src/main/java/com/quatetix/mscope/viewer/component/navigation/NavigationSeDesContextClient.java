/*
 * Shares live navigation state as bytes for collaboration and replays state received from
 * elsewhere. serialize packs the current center, layer magnification index and z-level, viewport
 * and rotation into a CollaborationNavigationMsg. deserialize parses such a message and hands
 * center, magnification index, rotation and z-level to the navigation action together with the
 * caller's execution context, instead of writing the model directly. An observer attached to the
 * model in the constructor forwards every model update to this client's own observers until
 * destroy detaches it.
 */
package com.quatetix.mscope.viewer.component.navigation;

import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_CENTER_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_ROTATION_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIEWPORT_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER;

import com.quatetix.mscope.common.datatypes.Tuple4;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.sedes.AbstractSeDesContextClient;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.media.comm.service.GeneralClientReaderWriter;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationNavigationMsg;

class NavigationSeDesContextClient extends AbstractSeDesContextClient {

	private final ModelNG<NavigationParameter> navigationModel;
	/**
	 * Receives a tuple ordered as center, magnification index, rotation, z-level; deserialize
	 * builds it in exactly that order.
	 */
	private final ActionNGWithParam<Tuple4<RelativeLocation, Double, Rotation, Integer>> navigationAction;

	NavigationSeDesContextClient(ModelNG<NavigationParameter> navigationModel,
			ActionNGWithParam<Tuple4<RelativeLocation, Double, Rotation, Integer>> navigationAction) {
		this.navigationModel = navigationModel;
		this.navigationAction = navigationAction;
		// navigationModelObserver is declared further down, but field initializers run before the
		// constructor body, so it is already non-null here.
		this.navigationModel.addObserver(navigationModelObserver);
	}

	@Override
	public void destroy() {
		try {
			// Removal must come before the field is nulled, otherwise removeObserver would be
			// handed null; the finally block still runs the base teardown if removal throws.
			this.navigationModel.removeObserver(this.navigationModelObserver);
			this.navigationModelObserver = null;
		} finally {
			super.destroy();
		}
	}

	@Override
	public byte[] serialize() {
		final RelativeLocation center = this.navigationModel
				.getValue(NAVIGATION_CENTER_PARAMETER);
		// The layer is read without any empty-layer check, and its magnification index and z-level
		// are used as they stand.
		final VirtualLayer layer = this.navigationModel
				.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);
		final PixelDimension viewport = this.navigationModel
				.getValue(NAVIGATION_VIEWPORT_PARAMETER);
		// The viewport is written into the message, but deserialize builds its tuple without it.
		final CollaborationNavigationMsg navigationMsg = CollaborationNavigationMsg
				.newBuilder()
				.setCenter(
						GeneralClientReaderWriter
								.writeRelativeLocation(center))
				.setRelmagidx(layer.getRelativeMagnificationIndex())
				.setZlevel(layer.getZLevel().getZLevelIndex())
				.setViewport(
						GeneralClientReaderWriter
								.writePixelDimension(viewport))
				.setRotation(
						this.navigationModel.getValue(
								NAVIGATION_ROTATION_PARAMETER).theta).build();
		return navigationMsg.toByteArray();
	}

	@Override
	public void deserialize(byte[] data, String executionContext) {
		try {
			final CollaborationNavigationMsg navigationMsg = CollaborationNavigationMsg
					.parseFrom(data);
			// The execution context string is passed through unchanged to the action.
			this.navigationAction.execute(new Tuple4<RelativeLocation, Double, Rotation, Integer>(
					GeneralClientReaderWriter.readRelativeLocation(navigationMsg
							.getCenter()), navigationMsg.getRelmagidx(),
					Rotation.getRotation(navigationMsg.getRotation()), navigationMsg
							.getZlevel()), executionContext);
		} catch (Exception e) {
			// Catches every exception, including any thrown by the action itself, and rethrows
			// each as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String getIdentifier() {
		return "navigation";
	}

	/**
	 * Reacts to any parameter update without inspecting which parameter changed.
	 */
	private ModelNGObserver<NavigationParameter> navigationModelObserver = new ModelNGObserver<NavigationParameter>() {
		@Override
		public void observableUpdate(ModelNG<NavigationParameter> model,
				ModelUpdate<NavigationParameter> update) {
			// if any of this happens, notify our observers
			notifyObservers();
		}
	};

}
