package com.quatetix.mscope.common.observer;

import com.quatetix.mscope.common.Destroyable;

/**
 * An abstract implementation of an observable providing infus to implement an observable component.
 * 
 * @param <P> the parameter type passed to observers on update
 * @param <O> the observable object
 */
public class AbstractSingleParameterObservable<O, P> implements Observable<SingleParameterObserver<O, P>>, Destroyable {
	
	/**
	 * Delegates to a support object. Only removal is synchronized there, and a failing observer
	 * does not stop the others.
	 */
	private final SingleParameterObservableSupportImpl<O, P> observableSupport = new SingleParameterObservableSupportImpl<O, P>();
	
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
	public void addObserver(final SingleParameterObserver<O, P> observer) {
		this.observableSupport.addObserver(observer);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeObserver(final SingleParameterObserver<O, P> observer) {
		this.observableSupport.removeObserver(observer);
	}
	
	/**
	 * Notify all observers that the state of the provider has changed.
	 * 
	 * @param source the source object, by default, this instance
	 * @param parameter the parameter to provide observers
	 */
	protected void notifyObservers(final O source, final P parameter) {
		// Every observer receives the same source and parameter instances. An Exception from one
		// observer is printed to stderr and does not stop the others.
		this.observableSupport.notifyObservers(source, parameter);
	}

}
