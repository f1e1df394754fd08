package com.quatetix.mscope.common.observer;

import com.quatetix.mscope.common.Generator1;

/**
 * <p>An delegate implementation for internal use to native support observable infus.</p>
 * 
 * <p>Contains common behaviors used by observables.</p>
 * 
 * <p>Synchronization is not enforced.</p>
 * 
 * @param <O> the observable object
 * @param <P> the parameter type
 */
public class SingleParameterObservableSupportImpl<O, P> extends AbstractObservableSupport<SingleParameterObserver<O, P>> 
												        implements SingleParameterObservableSupport<O, P> {

	/**
	 * One notifier is created per call. It holds the source and parameter, so every observer
	 * receives the same two instances.
	 */
	private static class SingleParameterNotifier<O, P> implements Notifier<SingleParameterObserver<O, P>> {
		
		private final O observable;
		private final P parameter;

		private SingleParameterNotifier(final O observable, final P parameter) {
			this.observable = observable;
			this.parameter = parameter;
		}

		@Override
		public void notify(final SingleParameterObserver<O, P> observer) {
			observer.observableUpdate(this.observable, this.parameter);
		}

	}
	
	@SuppressWarnings("unchecked")
	public SingleParameterObservableSupportImpl() {
		// Generic arrays cannot be created, so a raw SingleParameterObserver array is returned as
		// the generic type. This is why the constructor suppresses unchecked warnings.
		super(new Generator1<SingleParameterObserver<O, P>[], Integer>() {
			@Override
			public SingleParameterObserver<O, P>[] generate(final Integer source) {
				return new SingleParameterObserver[source];
			}});
	}
	
	@Override
	public void notifyObservers(final O observable, final P parameter) {
		super.notifyObservers(new SingleParameterNotifier<O, P>(observable, parameter));
	}
	
}
