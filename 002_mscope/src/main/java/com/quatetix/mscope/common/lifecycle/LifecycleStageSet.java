package com.quatetix.mscope.common.lifecycle;

/**
 * A finite set of stages.
 */
public interface LifecycleStageSet<S extends LifecycleStage> extends Iterable<S> {
	/**
	 * The first stage in the set.
	 * 
	 * @return The stage.
	 */
	S getFirstStage();

	/**
	 * The last stage in the set.
	 * 
	 * @return The stage.
	 */
	S getLastStage();
}
