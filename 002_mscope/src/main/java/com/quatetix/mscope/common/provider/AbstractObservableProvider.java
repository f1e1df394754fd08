/*
 * Keeps one observer registry and forwards add, remove and destroy to it. Subclasses call
 * valueChanged after their value changes, so every observer receives this provider and the current
 * getValue result.
 */
package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.SingleParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.SingleParameterObserver;

/**
 * An abstract observable provider to provide common behaviors across all implementations.
 * 
 * @param <T> the source value type
 */
public abstract class AbstractObservableProvider<T> implements ManageableObservableProvider<T>, Destroyable {
	
	private final SingleParameterObservableSupportImpl<ObservableProvider<T>, T> observableSupport = new SingleParameterObservableSupportImpl<ObservableProvider<T>, T>();
	
	@Override
	public void destroy() {
		this.observableSupport.destroy();
	}
	
	@Override
	public void addObserver(final SingleParameterObserver<ObservableProvider<T>, T> observer) {
		this.observableSupport.addObserver(observer);
	}
	
	@Override
	public void removeObserver(final SingleParameterObserver<ObservableProvider<T>, T> observer) {
		this.observableSupport.removeObserver(observer);
	}
	
	/**
	 * getValue is read at notification time, so subclasses must finish updating their state before
	 * calling this.
	 */
	protected void valueChanged() {
		this.observableSupport.notifyObservers(this, getValue());
	}

}
