package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.common.util.ObjectUtil;

/**
 * An abstract observable provider to provide common behaviors across all implementations.
 * 
 * @param <T> the source value type
 */
public abstract class AbstractObserverProviderNpoAdapter<T, O> extends AbstractObservableProvider<T> implements NoParameterObserver<O> {
	
	private final Observable<NoParameterObserver<O>> observable;
	
	/**
	 * Not set in the constructor, so the first update compares getValue() against null.
	 */
	private T lastValue;
	
	protected AbstractObserverProviderNpoAdapter(final Observable<NoParameterObserver<O>> observable) {
		this.observable = observable;
		observable.addObserver(this);
	}
	
	@Override
	public void destroy() {
		// Remove the observer from the observable
		try {
			// The finally block releases this provider's own observers even if removal from the
			// observable throws.
			this.observable.removeObserver(this);
		} finally {
			super.destroy();
		}
	}

	@Override
	public void observableUpdate(final O observable) {
		// Observers are notified only when getValue() differs from the value seen at the previous
		// update.
		final T value = getValue();
		if (!ObjectUtil.isEqual(value, this.lastValue)) {
			this.lastValue = value;
			valueChanged();
		}
	}

}
