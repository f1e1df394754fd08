/*
 * Passes a source object and a sequence of parameters to every registered MultiParameterObserver.
 * Both notifyObservers overloads end in the Iterable form. That form wraps the pair in one
 * MultiParameterNotifier and hands it to the inherited loop, so storing, removing and error
 * handling of observers all come from AbstractObservableSupport. The varargs overload only decides
 * how to turn its array into an Iterable.
 */
package com.quatetix.mscope.common.observer;

import com.quatetix.mscope.common.Generator1;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * <p>An delegate implementation for internal use to native support observable infus.</p>
 * 
 * <p>Contains common behaviors used by observables.</p>
 * 
 * <p>Synchronization is not enforced.</p>
 * 
 * @param <P> the parameter type the provider represents
 * @param <O> the observable object
 */
public class MultiParameterObservableSupportImpl<O, P> extends AbstractObservableSupport<MultiParameterObserver<O, P>> implements MultiParameterObservableSupport<O, P> {
	
	/**
	 * One instance is built per notification pass and shared by all observers, so each observer
	 * receives the same source and the same Iterable.
	 */
	private static class MultiParameterNotifier<O, P> implements Notifier<MultiParameterObserver<O, P>> {
		
		private final O observable;
		private final Iterable<P> parameters;

		private MultiParameterNotifier(final O observable, final Iterable<P> parameters) {
			this.observable = observable;
			this.parameters = parameters;
		}

		@Override
		public void notify(final MultiParameterObserver<O, P> observer) {
			observer.observableUpdate(this.observable, this.parameters);
		}

	}

	@SuppressWarnings("unchecked")
	public MultiParameterObservableSupportImpl() {
		super(new Generator1<MultiParameterObserver<O, P>[], Integer>() {
			@Override
			public MultiParameterObserver<O, P>[] generate(final Integer source) {
				// Java cannot create an array of a generic type, so a raw array is created here,
				// which is why the constructor suppresses the unchecked warning.
				return new MultiParameterObserver[source];
			}});
	}
	
	@Override
	public void notifyObservers(final O observableObject, final P... parameters) {
		// Picks an Iterable by argument count: none uses the shared empty list, one uses
		// IterableWrapper, and two or more use Arrays.asList, which is a view over the caller's
		// array.
		if (parameters.length == 0) {
			notifyObservers(observableObject, Collections.<P>emptyList());
		} else if (parameters.length == 1) {
			notifyObservers(observableObject, new IterableWrapper<P>(parameters[0]));
		} else {
			notifyObservers(observableObject, Arrays.asList(parameters));
		}
	}
	
	@Override
	public void notifyObservers(final O observable, final Iterable<P> parameters) {
		super.notifyObservers(new MultiParameterNotifier<O, P>(observable, parameters));
	}
	
	/**
	 * Iterable over exactly one value; each call to iterator() starts a fresh iterator, so an
	 * observer may walk the parameters more than once.
	 */
	static class IterableWrapper<P> implements Iterable<P> {

		private final P value;
		
		IterableWrapper(final P value) {
			this.value = value;
		}

		@Override
		public Iterator<P> iterator() {
			return new Iterator<P>() {

				// Becomes true after the first next, so hasNext then reports false and the value
				// is yielded once.
				private boolean queried = false;

				@Override
				public boolean hasNext() {
					return !this.queried;
				}

				@Override
				public P next() {
					this.queried = true;
					return IterableWrapper.this.value;
				}

				@Override
				public void remove() {
					// NOP
				}
				
			};
		}

		/**
		 * Equality and hash depend only on the wrapped value, and a null value equals another null
		 * value.
		 */
		@Override
		public boolean equals(final Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			final IterableWrapper<?> that = (IterableWrapper<?>) o;
			if (this.value != null ? !this.value.equals(that.value) : that.value != null) return false;
			return true;
		}

		@Override
		public int hashCode() {
			return (this.value != null ? this.value.hashCode() : 0);
		}
	}
	
}
