/*
 * Moves the view to the z-level at a given index. VirtualImageUtils.getZLevelForIndex turns the
 * index into a ZLevel of the current image. The layer is then looked up at the same relative
 * magnification index, and history is recorded through the navigation base.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class GoToZLevelIndexActionExecution extends AbstractNavigationActionExecutionWithParam<Integer>
{
	GoToZLevelIndexActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory)
	{
		super(model, navigationHistory);
	}

	@Override
	protected void _accessMutableModel(Integer parameter, ModelNGWriteAccess<NavigationParameter> modelAccess)
	{
		VirtualLayer currentLayer = modelAccess.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
		ClientVirtualImage virtualImage = currentLayer.getImage();
		// The index is resolved against the current layer's image, so the same index can map to
		// different levels in different images.
		ZLevel zLevel = VirtualImageUtils.getZLevelForIndex(parameter, virtualImage);
		
		// Only the z-level changes; the magnification index comes from the layer being left.
		modelAccess.setValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER, virtualImage.getLayer(currentLayer.getMagnificationLevel().getRelativeMagnificationIndex(), zLevel));
	}
}
