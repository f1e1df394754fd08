/*
 * Sets the initial view by working out a layer at the moment setView is called and handing it to
 * the layer-setting action. Both providers are read again on every call and nothing is cached, so
 * the chosen layer follows whatever slide and viewport size are current then. The choice itself is
 * made by VirtualImageUtils from the viewport size and the slide's virtual image. Readiness,
 * enablement and applicability are constant true, so this policy never has a reason to notify its
 * observers.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;

class DeepestFittingLayerInitialViewPolicy extends
		AbstractNoParameterObservable<InitialViewPolicy> implements
		InitialViewPolicy {
	private final Provider<DisplayedSlideDescription> mediaDescriptionProvider;
	private final Provider<PixelDimension> viewportSizeProvider;
	private final ActionNGWithParam<VirtualLayer> setLayerAction;
	
	DeepestFittingLayerInitialViewPolicy(Provider<DisplayedSlideDescription> mediaDescriptionProvider, Provider<PixelDimension> viewportSizeProvider, ActionNGWithParam<VirtualLayer> setLayerAction){
		this.mediaDescriptionProvider = mediaDescriptionProvider;
		this.viewportSizeProvider = viewportSizeProvider;
		this.setLayerAction=setLayerAction;
	}
	
	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isApplicable() {
		return true;
	}

	@Override
	public Lifespan getLifespan() {
		return Lifespan.USE_FOREVER;
	}

	@Override
	public String getIdentifier() {
		return "deepest";
	}

	@Override
	public void setView() {
		// Read before the image so both values describe the same moment; nothing is stored between
		// calls.
		PixelDimension viewportSize=viewportSizeProvider.getValue();
		// Requires a displayed slide description to be available, since its value is used directly
		// to reach the virtual image.
		ClientVirtualImage image=mediaDescriptionProvider.getValue().getVirtualImage();
		VirtualLayer layer=VirtualImageUtils.getDeepestFittingVirtualLayer(viewportSize, image);
		// The layer is passed on unchanged, tagged "system" like the other policies' action calls.
		setLayerAction.execute(layer, "system");
	}

	@Override
	public void dispose() {
		destroy();
	}
	

}
