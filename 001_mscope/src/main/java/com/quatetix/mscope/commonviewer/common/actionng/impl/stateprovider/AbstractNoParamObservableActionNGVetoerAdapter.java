package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

/**
 * Abstract class that wraps an observable as an ActionNGVetoer. This vetoer
 * notifies its own observers whenever the wrapped observable notifies of
 * a change.
 */
public abstract class AbstractNoParamObservableActionNGVetoerAdapter<O> extends AbstractActionNGVetoer
    implements NoParameterObserver<O> {

    private final Observable<NoParameterObserver<O>> observable;

    /**
     * Instantiate, set up the observation.
     * @param observable observable that we are observing
     */
    public AbstractNoParamObservableActionNGVetoerAdapter(Observable<NoParameterObserver<O>> observable) {
        this.observable = observable;
        // Registration starts in the constructor, so the observable keeps this instance until
        // destroy is called.
        observable.addObserver( this );
    }

    @Override
    public void destroy() {
        // The finally block makes super.destroy run even if removing the observer throws.
        try {
            observable.removeObserver( this );
        } finally {
            super.destroy();
        }
    }

    /**
     * The observable has notified us of a change, so we must too.
     */
    @Override
    public void observableUpdate(O vetoingChangedBecauseToVetoOrNotToVeto) {
        // The argument is ignored. Every change is forwarded so observers query isVetoing again.
        notifyObservers();
    }
}
