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
 */
public class NoParameterObservableSupportImpl<O> extends AbstractObservableSupport<NoParameterObserver<O>> 
												 implements NoParameterObservableSupport<O> {

	
	/**
	 * One notifier is created per notifyObservers call. It holds the sender that is passed to
	 * every observer.
	 */
	private static class NoParameterNotifier<O> implements Notifier<NoParameterObserver<O>> {
		
		private final O observable;

		private NoParameterNotifier(final O observable) {
			this.observable = observable;
		}

		@Override
		public void notify(final NoParameterObserver<O> observer) {
			observer.observableUpdate(this.observable);
		}

	}
	
	@SuppressWarnings("unchecked")
	public NoParameterObservableSupportImpl() {
		// Generic arrays cannot be created, so a raw NoParameterObserver array is returned as the
		// generic type. This is why the constructor suppresses unchecked warnings.
		super(new Generator1<NoParameterObserver<O>[], Integer>() {
			@Override
			public NoParameterObserver<O>[] generate(final Integer source) {
				return new NoParameterObserver[source];
			}});
	}
	
	@Override
   	public void notifyObservers(final O observableObject) {
   		super.notifyObservers(new NoParameterNotifier<O>(observableObject));
   	}

}
