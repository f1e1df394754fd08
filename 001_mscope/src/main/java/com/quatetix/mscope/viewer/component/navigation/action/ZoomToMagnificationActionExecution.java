/*
 * Zooms the viewer to a magnification given as a number, using the virtual image currently held in
 * the navigation model. For optical images the number is used as it is; for any other
 * magnification type it is divided by 100 first. When continuous zoom is on and the value is
 * positive, the zoom goes to that exact magnification; otherwise it snaps to the image's closest
 * magnification level.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.NavigationUtil;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class ZoomToMagnificationActionExecution extends AbstractNavigationActionExecutionWithParam<Double>
{
	private final Provider<Boolean> continuousZoomEnabledProvider;

	ZoomToMagnificationActionExecution(MutableModelNG<NavigationParameter> model, Provider<Boolean> continuousZoomEnabledProvider, NavigationHistory navigationHistory)
	{
		super( model, navigationHistory );
		this.continuousZoomEnabledProvider = continuousZoomEnabledProvider;
	}

	@Override
	protected void _accessMutableModel(Double parameter, ModelNGWriteAccess<NavigationParameter> modelAccess)
	{
		final ClientVirtualImage virtualImage = modelAccess.getValue( NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER ).getImage();
		// For example, a parameter of 40 stays 40 on an optical image but becomes 0.4 on an image
		// of any other magnification type.
		final double mag = virtualImage.getMagnificationType() == MagnificationType.OPTICAL ? parameter : parameter / 100;
		// The setting is read on each execution. Zero or negative values never take the exact
		// path, so they always go through the closest-level lookup instead.
		if ( continuousZoomEnabledProvider.getValue() && parameter > 0 )
			NavigationUtil.zoomToExactMagnification( mag, modelAccess );
		else
			NavigationUtil.zoomToMagnificationLevel( VirtualImageUtils.getMagnificationLevelForMagnification( mag, SlideUtils.RoundingMode.ROUND_TOWARDS_CLOSEST, virtualImage ), modelAccess );
	}
}
