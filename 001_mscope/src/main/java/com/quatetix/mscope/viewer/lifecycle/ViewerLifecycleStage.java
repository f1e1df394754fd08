package com.quatetix.mscope.viewer.lifecycle;

import com.quatetix.mscope.common.lifecycle.LifecycleStage;

/**
 * Default enumeration of basic lifecycle stages.
 */
public enum ViewerLifecycleStage implements LifecycleStage<ViewerLifecycleStage> {
	/**
	 * The first stage.
	 */
	BIGBANG,

	/**
	 * Application configuration.
	 */
	CONFIGURATION_SETUP,

	/**
	 * Infrastructure setup.
	 */
	INFRASTRUCTURE_SETUP,

	/**
	 * Viewer setup.
	 */
	VIEWER_SETUP,

	/**
	 * Components setup.
	 */
	COMPONENT_SETUP,

	/**
	 * Dynamic auxiliary setup.
	 */
	AUXILIARY_SETUP,

	/**
	 * The last stage.
	 */
	HEUREKA;

	/**
	 * The position of the first stage.
	 */
	public static final int DEFAULT_STAGE_POSITION = 0;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ViewerLifecycleStage getPreviousStage() {
		// Stage order is declaration order, so reordering the constants changes previous, next,
		// isBefore and isAfter. BIGBANG has no previous stage and returns null.
		return this.ordinal() > 0 ? ViewerLifecycleStage.values()[this.ordinal() - 1] : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ViewerLifecycleStage getNextStage() {
		// For example, COMPONENT_SETUP (ordinal 4) gives AUXILIARY_SETUP (ordinal 5). HEUREKA
		// returns null.
		return this.ordinal() < ViewerLifecycleStage.values().length - 1 ? ViewerLifecycleStage.values()[this
				.ordinal() + 1] : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFirstStage() {
		return this.ordinal() == DEFAULT_STAGE_POSITION;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isLastStage() {
		return this.ordinal() == ViewerLifecycleStage.values().length - 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isBefore(final ViewerLifecycleStage stage) {
		// This compares ordinals. A null stage throws NullPointerException.
		return this.compareTo(stage) < 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isAfter(final ViewerLifecycleStage stage) {
		return this.compareTo(stage) > 0;
	}
}
