/*
 * Zoom-in execution centred on a pixel location given as the action parameter. A provider read on
 * every run chooses between continuous zoomInAtLocation and zoomInNextAtLocation, so a change to
 * the setting applies from the next call.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class ZoomInAtLocationActionExecution
		extends AbstractNavigationActionExecutionWithParam<PixelLocation> {

	// *** Instance Variables ***

	private final Provider<Boolean> continuousZoomEnabledProvider;

	// *** Constructor ***

	ZoomInAtLocationActionExecution(MutableModelNG<NavigationParameter> model, Provider<Boolean> continuousZoomEnabledProvider, NavigationHistory navigationHistory) {
		super(model, navigationHistory);
		this.continuousZoomEnabledProvider = continuousZoomEnabledProvider;
	}

	// *** _accessMutableModel Implementation ***

	@Override
	protected void _accessMutableModel(PixelLocation parameter, ModelNGWriteAccess<NavigationParameter> modelAccess) {

		// Unboxing the provider's Boolean throws NullPointerException if it yields null.
		if (continuousZoomEnabledProvider.getValue()) {
			// The location is passed on unchanged; any conversion from pixels to model coordinates
			// happens inside NavigationUtil.
			NavigationUtil.zoomInAtLocation(parameter, modelAccess);
		} else {
			NavigationUtil.zoomInNextAtLocation(parameter, modelAccess);
		}
	}

} // end ZoomInAtLocationActionExecution
