package com.quatetix.mscope.common.lifecycle;

/**
 * The LifecycleManager oversees the stages of the application (within a single
 * functionality area), starting and stopping as well as allowing for stage
 * jumping.
 */
public interface LifecycleManager<S extends LifecycleStage<S>> {
	/**
	 * Returns the current stage within the application's life.
	 * 
	 * @return The stage.
	 */
	S getCurrentStage();

	/**
	 * Starts the current stage.
	 * 
	 * @exception LifecycleException
	 *                If there is an error.
	 */
	void start() throws LifecycleException;

	/**
	 * Starts the current stage and all of those before it, as if moving to the
	 * given stage.
	 * 
	 * @param targetStage
	 *            The stage to move to.
	 * @exception LifecycleException
	 *                If there is an error.
	 */
	void start(S targetStage) throws LifecycleException;

	/**
	 * Stops the current stage and all of those that are after it that are
	 * currently started (which depends on whether or not they teardown the
	 * stages).
	 * 
	 * @exception LifecycleException
	 *                If there is an error.
	 */
	void stop() throws LifecycleException;

	/**
	 * Stops the manager as if going to the given stage.
	 * 
	 * @param targetStage
	 *            The stage to move to, which must be before the current stage.
	 * @exception LifecycleException
	 *                If there is an error.
	 */
	void stop(S targetStage) throws LifecycleException;

	/**
	 * Transitions the entire application to each stage, in turn, until reaching
	 * the target stage.
	 * 
	 * @param targetStage
	 *            The target stage.
	 * @exception LifecycleException
	 *                If there is an error.
	 */
	void gotoStage(S targetStage) throws LifecycleException;

	/**
	 * Transitions the entire application to each stage, in turn, until reaching
	 * the target stage, executing the given action after each stage has been
	 * entered.
	 * 
	 * @param targetStage
	 *            The target stage.
	 * @param afterEachStageAction
	 *            The action to perform after each stage has completely loaded.
	 * @exception LifecycleException
	 *                If there is an error.
	 */
	void restartFrom(S targetStage, Runnable afterEachStageAction) throws LifecycleException;

	/**
	 * Destroys the manager.
	 */
	void destroy();

	/**
	 * Adds a listener.
	 * 
	 * @param listener
	 *            The listener.
	 */
	void addLifecycleStageListener(LifecycleStageListener<S> listener);

	/**
	 * Removes a listener.
	 * 
	 * @param listener
	 *            The listener.
	 */
	void removeLifecycleStageListener(LifecycleStageListener<S> listener);
}
