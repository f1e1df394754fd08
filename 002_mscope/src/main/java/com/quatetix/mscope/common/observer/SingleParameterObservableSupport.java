package com.quatetix.mscope.common.observer;

/**
 * An interface for observers that supply a single parameter upon each update. Observers on objects that implement
 * this interface must implement {@link SingleParameterObserver}.
 * 
 * @param <P> the type of the parameter
 * @param <O> the type of the object that is passed when notifying the observer
 */
public interface SingleParameterObservableSupport<O, P> {
	
	/**
	 * Adds an observer that will be notified on every update.
	 * 
	 * @param observer the observer to add
	 */
	public void addObserver(final SingleParameterObserver<O, P> observer);
	
	/**
	 * Removes an observer to reduce the amount of notifications when it is no longer required.
	 * 
	 * @param observer the observer to remove
	 */
	public void removeObserver(final SingleParameterObserver<O, P> observer);
	
	/**
	 * Notify all observers that an update has occurred on the sender object.
	 * 
	 * @param sender the object source of the updated event
	 * @param parameter the parameter to provide observers
	 */
	public void notifyObservers(final O sender, final P parameter);

}
