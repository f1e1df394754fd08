package com.quatetix.mscope.common.observer;

/**
 * A single parameter observer where only one value is sent back on each update.
 * 
 * @param <P> the parameter type
 * @param <O> the observable object
 */
public interface SingleParameterObserver<O,P> {
	
	/**
	 * Called when the observable has been updated.
	 */
	public void observableUpdate(final O observable, final P parameter);

}
