/*
 * Zoom-out execution that picks its mode on every run. When the provider yields true it calls
 * NavigationUtil.zoomOut; otherwise it calls zoomOutNext. Because the provider is asked each time,
 * a setting change takes effect on the next zoom without rebuilding the action.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class ZoomOutActionExecution
		extends AbstractNavigationActionExecutionNoParam {

	// *** Instance Variables ***

	private final Provider<Boolean> continuousZoomEnabledProvider;

	// *** Constructor ***

	ZoomOutActionExecution(MutableModelNG<NavigationParameter> model, Provider<Boolean> continuousZoomEnabledProvider, NavigationHistory navigationHistory) {
		super(model, navigationHistory);

		this.continuousZoomEnabledProvider = continuousZoomEnabledProvider;
	}

	// *** _accessMutableModel Implementation ***

	@Override
	protected void _accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {

		// Auto-unboxing the returned Boolean throws NullPointerException if the provider yields
		// null.
		if (continuousZoomEnabledProvider.getValue()) {
			NavigationUtil.zoomOut(modelAccess);
		} else {
			NavigationUtil.zoomOutNext(modelAccess);
		}
	}

} // end ZoomOutActionExecution
