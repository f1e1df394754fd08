/*
 * Moves the view to a given z-level while keeping the current relative magnification index. Each
 * run records a history entry through the navigation base.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class GoToZLevelActionExecution extends AbstractNavigationActionExecutionWithParam<ZLevel>
{
	GoToZLevelActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory)
	{
		super(model, navigationHistory);
	}
	
	@Override
	protected void _accessMutableModel(ZLevel parameter, ModelNGWriteAccess<NavigationParameter> modelAccess)
	{
		VirtualLayer currentLayer = modelAccess.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
		
		// The parameter is passed straight to getLayer with no check here. Any handling of a
		// z-level that does not belong to this image rests with the image's getLayer.
		modelAccess.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER,
				currentLayer.getImage().getLayer(
						currentLayer.getMagnificationLevel().getRelativeMagnificationIndex(),
						parameter));
	}
}
