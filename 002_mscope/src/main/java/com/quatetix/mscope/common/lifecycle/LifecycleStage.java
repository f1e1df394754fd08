package com.quatetix.mscope.common.lifecycle;

/**
 * Represents any sort of stage that a functionality area may be in. Provides
 * the capability of managing a series of stages, keeping track of the current
 * stage and transitioning within the application lifecycle.
 */
public interface LifecycleStage<S extends LifecycleStage> {
	/**
	 * Returns the previous stage.
	 * 
	 * @return The previous stage.
	 */
	public S getPreviousStage();

	/**
	 * Returns the next stage.
	 * 
	 * @return The next stage.
	 */
	public S getNextStage();

	/**
	 * Indicates if this stage is the first one.
	 * 
	 * @return <tt>true</tt> if it is the first stage.
	 */
	public boolean isFirstStage();

	/**
	 * Indicates if this stage is the last one.
	 * 
	 * @return <tt>true</tt> if it is the last stage.
	 */
	public boolean isLastStage();

	/**
	 * Indicates if this stage is before the given stage.
	 * 
	 * @param stage
	 *            The stage.
	 * @return <tt>true</tt> if this stage is before the given stage.
	 */
	public boolean isBefore(S stage);

	/**
	 * Indicates if this stage is after the given stage.
	 * 
	 * @param stage
	 *            The stage.
	 * @return <tt>true</tt> if this stage is after the given stage.
	 */
	public boolean isAfter(S stage);
}
