package com.quatetix.mscope.common.lifecycle;

/**
 * The LifecycleStageManager manages the stages of the application's life,
 * including stepping forward and back, etc.
 */
public interface LifecycleStageManager {

	/**
	 * Starts the current lifecycle stage.
	 * 
	 * @exception LifecycleException
	 *                If there is an error.
	 */
	void start() throws LifecycleException;

	/**
	 * Stops the current lifecycle stage.
	 * 
	 * @exception LifecycleException
	 *                If there is an error.
	 */
	void stop() throws LifecycleException;

	/**
	 * Destroys the LifecycleStageManager.
	 */
	void destroy();
}
