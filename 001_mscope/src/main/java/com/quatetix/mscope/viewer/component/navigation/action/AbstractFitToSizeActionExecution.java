/*
 * Base class for navigation actions that fit the view to a size. It runs the subclass's
 * performFitToSizeAction only when the current layer's image is not a SingularVirtualImage. It
 * also offers getZoomToSlideLayer, which chooses the best-fitting layer from the model's viewport,
 * rotation and current z-level. Because it extends the history-recording base, every run adds a
 * history entry, even when the fit is skipped.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelValueProvider;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.singular.SingularVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

abstract class AbstractFitToSizeActionExecution extends AbstractNavigationActionExecutionNoParam
{
	protected AbstractFitToSizeActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory)
	{
		super(model, navigationHistory);
	}
	
	@Override
	protected void _accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess)
	{
		VirtualLayer currentLayer = modelAccess.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
		ClientVirtualImage virtualImage = currentLayer.getImage();
				
		// When the image is singular, the model is not changed, but the parent still adds the
		// snapshot it took before this call.
		if (!(virtualImage instanceof SingularVirtualImage)) // No fit-to-size navigation on singular images
		{
			performFitToSizeAction(modelAccess);
		}
	}
	
	protected abstract void performFitToSizeAction(ModelNGWriteAccess<NavigationParameter> modelAccess);
	
	/**
	 * Reads the current layer, rotation and viewport from the model, then asks
	 * VirtualImageUtils.getBestFitVirtualLayer for a layer of the same image. It passes the
	 * current layer's z-level, so the lookup is made for the focal level being viewed. It only
	 * reads values; the caller decides whether to set the returned layer.
	 */
	protected static VirtualLayer getZoomToSlideLayer(ModelValueProvider<NavigationParameter> modelAccess)
	{
		VirtualLayer currentLayer = modelAccess.getValue(NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER);
		ClientVirtualImage virtualImage = currentLayer.getImage();
		ZLevel zLevel = currentLayer.getZLevel();
		
		Rotation rotation = modelAccess.getValue(NavigationParameter.NAVIGATION_ROTATION_PARAMETER);
		PixelDimension viewport = modelAccess.getValue(NavigationParameter.NAVIGATION_VIEWPORT_PARAMETER);
		
		return VirtualImageUtils.getBestFitVirtualLayer(viewport, zLevel, rotation, virtualImage);
	}
}
