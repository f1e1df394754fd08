/*
 * Fixes the first and last stages of the viewer lifecycle stage set.
 */
package com.quatetix.mscope.viewer.lifecycle;

import com.quatetix.mscope.common.lifecycle.AbstractLifecycleStageSet;

/**
 * Default lifecycle stage set container.
 */
public class ViewerLifecycleStageSet extends AbstractLifecycleStageSet<ViewerLifecycleStage> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ViewerLifecycleStage getFirstStage() {
		// BIGBANG is the enum's first constant, matching ViewerLifecycleStage.isFirstStage().
		return ViewerLifecycleStage.BIGBANG;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ViewerLifecycleStage getLastStage() {
		// HEUREKA is the enum's last constant, matching isLastStage().
		return ViewerLifecycleStage.HEUREKA;
	}
}
