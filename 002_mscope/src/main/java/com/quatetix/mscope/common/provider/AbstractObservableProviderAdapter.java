package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.util.ObjectUtil;

/**
 * An abstract class that adapts objects into types.
 * 
 * @param <T> the destination type
 * @param <S> the source type
 */
public abstract class AbstractObservableProviderAdapter<T, S> extends AbstractObservableProvider<T> implements ProviderObserver<S> {
	
	private final ObservableProvider<S> source;
	
	private T convertedValue;
	
	protected AbstractObservableProviderAdapter(final ObservableProvider<S> source) {
		this.source = source;
		// convert runs from this constructor, before subclass fields are initialized. It must not
		// depend on them.
		this.convertedValue = convert(source.getValue());
		source.addObserver(this);
	}
	
	@Override
	public void destroy() {
		// Remove this observer from the source
		try {
			// The finally block releases this adapter's own observers even if removal from the
			// source throws.
			this.source.removeObserver(this);
		} finally {
			super.destroy();
		}
	}

	@Override
	public T getValue() {
		return this.convertedValue;
	}

	@Override
	public void observableUpdate(final ObservableProvider<S> observable, final S parameter) {
		// The source's current value is converted rather than the parameter. Observers are
		// notified only when the converted value differs from the previous one.
		final T _convertedValue = convert(this.source.getValue());
		if (!ObjectUtil.isEqual(this.convertedValue, _convertedValue)) {
			this.convertedValue = _convertedValue;
			valueChanged();
		}
	}
	
	protected abstract T convert(final S source);

}
