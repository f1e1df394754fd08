/*
 * Calls NavigationUtil.zoomOutNext unconditionally, with no continuous-zoom setting consulted,
 * unlike the zoom-out execution that reads a provider.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class ZoomOutToLayerActionExecution
		extends AbstractNavigationActionExecutionNoParam {

	ZoomOutToLayerActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory) {
		super(model, navigationHistory);
	}

	@Override
	protected void _accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {

		// No provider or state here, so every run behaves the same.
		NavigationUtil.zoomOutNext(modelAccess);
	}

} // end ZoomOutToLayerActionExecution
