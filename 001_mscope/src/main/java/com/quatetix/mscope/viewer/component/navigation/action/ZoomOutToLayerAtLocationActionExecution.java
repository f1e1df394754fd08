/*
 * Zooms out around a pixel location given as the action parameter, always through
 * NavigationUtil.zoomOutNextAtLocation. It never chooses continuous zoom.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class ZoomOutToLayerAtLocationActionExecution
		extends AbstractNavigationActionExecutionWithParam<PixelLocation> {

	ZoomOutToLayerAtLocationActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory) {
		super(model, navigationHistory);
	}

	@Override
	protected void _accessMutableModel(PixelLocation parameter, ModelNGWriteAccess<NavigationParameter> modelAccess) {

		// The location is passed straight through; this class keeps no state between runs.
		NavigationUtil.zoomOutNextAtLocation(parameter, modelAccess);
	}

} // end ZoomOutToLayerAtLocationActionExecution
