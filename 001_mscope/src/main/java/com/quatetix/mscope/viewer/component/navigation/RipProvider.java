/*
 * Publishes the navigation model's layer, center, rotation and viewport as a requested image
 * position. It registers itself on the model when constructed and calls valueChanged on every
 * model update. getValue builds a fresh RequestedImagePositionImpl from the four parameters on
 * each call, so each result reflects the model at that moment. destroy detaches from the model
 * before the base-class teardown.
 */
package com.quatetix.mscope.viewer.component.navigation;

import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_CENTER_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_ROTATION_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIEWPORT_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER;

import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePositionImpl;

class RipProvider extends AbstractObservableProvider<RequestedImagePosition> implements ModelNGObserver<NavigationParameter> {

	private final ModelNG<NavigationParameter> navigationModel;

	RipProvider(ModelNG<NavigationParameter> navigationModel) {
		this.navigationModel = navigationModel;
		this.navigationModel.addObserver(this);
	}

	@Override
	public void destroy() {
		try {
			this.navigationModel.removeObserver(this);
		} finally {
			super.destroy();
		}
	}

	@Override
	public RequestedImagePosition getValue() {
		// A new position object is created per call, built from the four current parameter values.
		return new RequestedImagePositionImpl(
			navigationModel.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER),
			navigationModel.getValue(NAVIGATION_CENTER_PARAMETER),
			navigationModel.getValue(NAVIGATION_ROTATION_PARAMETER),
			navigationModel.getValue(NAVIGATION_VIEWPORT_PARAMETER));
	}

	@Override
	public void observableUpdate(ModelNG<NavigationParameter> model, ModelUpdate<NavigationParameter> update) {
		// Fires for any parameter update, including parameters that are not part of the position.
		valueChanged();
	}

}
