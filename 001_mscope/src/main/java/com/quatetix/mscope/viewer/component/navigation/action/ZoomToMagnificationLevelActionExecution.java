/*
 * Zooms the viewer directly to a given magnification level by passing it, with the model's write
 * access, to NavigationUtil. Unlike the numeric variants, it has no continuous-zoom provider, so
 * it never chooses between exact and level-based zooming.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class ZoomToMagnificationLevelActionExecution extends AbstractNavigationActionExecutionWithParam<MagnificationLevel>
{
	ZoomToMagnificationLevelActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory)
	{
		super( model, navigationHistory );
	}

	@Override
	protected void _accessMutableModel(MagnificationLevel parameter, ModelNGWriteAccess<NavigationParameter> modelNGWriteAccess)
	{
		NavigationUtil.zoomToMagnificationLevel( parameter, modelNGWriteAccess );
	}
}
