/*
 * Vetoes every action while the provider's value is null or is the very same object as the test
 * value. The result is cached in a volatile flag and recomputed on each provider update, and
 * observers are notified only when the flag flips.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;

public class SameValueActionNGVetoerImpl<T> extends AbstractActionNGVetoer implements ProviderObserver<T> {
    private final T testValue;
    private final ObservableProvider<T> valueProvider;
    private volatile boolean vetoing = false;

    public SameValueActionNGVetoerImpl(T testValue, ObservableProvider<T> valueProvider) {
        this.testValue = testValue;
        this.valueProvider = valueProvider;
        valueProvider.addObserver(this);
        // Computes the initial flag after subscribing; a change from the default false is already
        // notified here.
        this.updateVetoing();
    }

    @Override
    public void destroy() {
        try {
            this.valueProvider.removeObserver(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String selectedOid) {
        return this.vetoing;
    }

    private void updateVetoing() {
        T value = this.valueProvider.getValue();
        // Compares by reference, not equals: an equal but distinct object does not veto.
        boolean _vetoing = (value == null || value == this.testValue);
        if (this.vetoing != _vetoing) {
            this.vetoing = _vetoing;
            this.notifyObservers();
        }
    }

    @Override
    public void observableUpdate(ObservableProvider<T> observable, T parameter) {
        this.updateVetoing();
    }
}
