/*
 * A policy that is always ready, enabled and applicable and is kept for the whole lifespan;
 * setView runs the injected zoom action. It raises no change notifications of its own, because
 * none of its answers can change.
 */
package com.quatetix.mscope.viewer.component.navigation;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;

/**
 * Initial view policy that zooms the viewer to the bottom layer
 */
class BottomLayerInitialViewPolicy extends
		AbstractNoParameterObservable<InitialViewPolicy> implements InitialViewPolicy {
	private final ActionNGNoParam zoomToBottomAction;

	BottomLayerInitialViewPolicy(ActionNGNoParam zoomToBottomAction) {
		this.zoomToBottomAction = zoomToBottomAction;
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
		return "bottom";
	}

	@Override
	public void setView() {
		// The "system" tag is the same one the other policies here pass when they run or check
		// their actions.
		zoomToBottomAction.execute("system");
	}

	@Override
	public void dispose() {
		destroy();
	}

}
