/*
 * Moves the view one z-level up while keeping the current relative magnification index. Each run
 * records a history entry through the navigation base.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class GoToZLevelAboveActionExecution extends AbstractNavigationActionExecutionNoParam
{
	GoToZLevelAboveActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistory historyManager)
	{
		super(model, historyManager);
	}
	
	@Override
	protected void _accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess)
	{
		VirtualLayer layer = modelAccess.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
		ZLevel zLevel = layer.getZLevel();
		
		// At the top level, nothing changes, but the base still adds the history snapshot.
		if (!zLevel.isTopZLevel())
		{
			// Looks up the new layer in the same image at the same magnification index, so only
			// the focal level changes.
			modelAccess.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER,
					layer.getImage().getLayer(
							layer.getMagnificationLevel().getRelativeMagnificationIndex(),
							zLevel.getZLevelAbove()));
		}
	}
}
