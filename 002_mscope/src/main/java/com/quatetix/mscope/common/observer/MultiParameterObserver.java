package com.quatetix.mscope.common.observer;

/**
 * Observer for objects that contain multiple parameters updated atomically.
 * 
 * @param <O> the observable object
 * @param <P> the parameter type
 */
public interface MultiParameterObserver<O,P> {
	
	/**
	 * Called when the observable has been updated.
	 */
	void observableUpdate(final O observable, final Iterable<P> parameters);

}
