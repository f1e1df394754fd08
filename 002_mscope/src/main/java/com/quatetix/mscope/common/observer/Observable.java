package com.quatetix.mscope.common.observer;

/**
 * Observable implementations support add and removal of observers. The supported type of observers is determined by the sub-type.
 * 
 * @param <O> the sub-type of Observer the implementing class accepts. 
 * @see NoParameterObservableSupport
 * @see MultiParameterObservableSupport
 * @see SingleParameterObservableSupport
 */
public interface Observable<O> {

	/**
	 * Adds an observer to be notified upon any updates in the observable. 
	 *
	 * @param observer the observer to track updates
	 */
	public void addObserver(final O observer);
	
	/**
	 * Removes the observer, to stop future notifications on an update.
	 *
	 * @param observer the observer to remove
	 */
	public void removeObserver(final O observer);

}
