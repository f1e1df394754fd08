package com.quatetix.mscope.common.observer;

import com.quatetix.mscope.common.Destroyable;

/**
 * An abstract implementation of an observable providing infus to implement an observable component.
 * 
 * @param <O> the observable object
 */
public class AbstractNoParameterObservable<O> implements Observable<NoParameterObserver<O>>, Destroyable {
	
	/**
	 * Every observer operation is delegated to this support object. Only its removeObserver is
	 * synchronized; adding and notifying take no lock.
	 */
	private final NoParameterObservableSupportImpl<O> observableSupport = new NoParameterObservableSupportImpl<O>();
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void destroy() {
		this.observableSupport.destroy();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addObserver(final NoParameterObserver<O> observer) {
		this.observableSupport.addObserver(observer);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeObserver(final NoParameterObserver<O> observer) {
		this.observableSupport.removeObserver(observer);
	}
	
	/**
	 * Notify all observers that the state of the provider has changed.
	 * 
	 * @param source the source object, by default, this instance
	 */
	protected void notifyObservers(final O source) {
		// Observers run on the calling thread. If one observer throws an Exception, it is printed
		// and the remaining observers are still notified.
		this.observableSupport.notifyObservers(source);
	}

}
