/*
 * Zooms to a magnification given as an index. On each call it chooses between the exact-index and
 * the plain-index zoom in NavigationUtil, depending on the continuous-zoom setting.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class ZoomToMagnificationIndexActionExecution extends AbstractNavigationActionExecutionWithParam<Double>
{
	private final Provider<Boolean> continuousZoomEnabledProvider;

	ZoomToMagnificationIndexActionExecution(MutableModelNG<NavigationParameter> model, Provider<Boolean> continuousZoomEnabledProvider, NavigationHistory navigationHistory)
	{
		super( model, navigationHistory );
		this.continuousZoomEnabledProvider = continuousZoomEnabledProvider;
	}

	@Override
	protected void _accessMutableModel(Double parameter, ModelNGWriteAccess<NavigationParameter> modelNGWriteAccess)
	{
		// The provider is read on every execution, so toggling continuous zoom affects the next
		// zoom without rebuilding this object. The Double index is passed unchanged to whichever
		// method is chosen.
		if ( continuousZoomEnabledProvider.getValue() )
			NavigationUtil.zoomToExactMagnificationIndex( parameter, modelNGWriteAccess );
		else
			NavigationUtil.zoomToMagnificationIndex( parameter, modelNGWriteAccess );
	}
}
