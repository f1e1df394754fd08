package com.quatetix.mscope.common.observer;

/**
 * An interface for observers that supply multiple parameters on every update. Observers on objects that implement this interface
 * must implement {@link MultiParameterObserver}.
 * 
 * @param <P> the type of the parameter
 * @param <O> the observable object
 */
public interface MultiParameterObservableSupport<O, P> {
	
	/**
	 * Adds an observer that will be notified on every update.
	 * 
	 * @param observer the observer to add
	 */
	public void addObserver(final MultiParameterObserver<O, P> observer);
	
	/**
	 * Removes an observer.
	 * 
	 * @param observer the observer to remove
	 */
	public void removeObserver(final MultiParameterObserver<O, P> observer);
	
	/**
	 * Notify all observers with the given parameters.
	 * 
	 * @param source the object source of the update
	 * @param parameters the parameters to provide observers
	 */
	public void notifyObservers(final O source, final P... parameters);

	/**
	 * Notify all observers with the given parameters.
	 * 
	 * @param source the object source of the update
	 * @param parameters the parameters to provide observers
	 */
	public void notifyObservers(final O source, final Iterable<P> parameters);

}
