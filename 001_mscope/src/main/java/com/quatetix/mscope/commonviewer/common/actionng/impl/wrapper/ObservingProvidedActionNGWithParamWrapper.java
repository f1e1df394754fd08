package com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper;

import com.quatetix.mscope.common.Converter;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

/**
 * Retrieves the data object by a provider, which is observed. If the provider
 * notifies a new value, this wrapper notifies its observers, so changes in its
 * isReady and isEnabled methods are picked up, making the button possibly
 * appear as enabled (if before shown as disabled, because the value was not
 * there yet).
 * 
 * <p>
 * So this action wrapper has to provide valid contradiction: If the provided
 * value is valid, this action can be enabled. It won't be executed if
 * {@link #execute(String)} is called though, if the provided value is not valid
 * (at that point).
 * </p>
 * 
 * <p>
 * Furthermore, the value provided may be null. This is, what the valid value
 * test is there for.
 * </p>
 */
public class ObservingProvidedActionNGWithParamWrapper<T> extends
        AbstractActionNGWithParamWrapper<T> {
    private final ObservableProvider<T> provider;

    public ObservingProvidedActionNGWithParamWrapper(
            ActionNGWithParam<T> delegate, ObservableProvider<T> provider,
            Converter<T, Boolean> validValueTest) {
        super(delegate, validValueTest);
        this.provider = provider;

        // Registered in the constructor; destroy() removes it again.
        this.provider.addObserver(this.providerObserver);
    }

    @Override
    public void destroy() {
        try {
            this.provider.removeObserver(this.providerObserver);
            this.providerObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public boolean isReady() {
        // The value is read again in execute(), so being ready now does not guarantee the delegate
        // runs later. The value test is checked before super.isReady().
        return this.validValueTest.convert(this.provider.getValue())
                && super.isReady();
    }

    @Override
    public boolean isEnabled(String context) {
        return this.validValueTest.convert(this.provider.getValue())
                && super.isEnabled(context);
    }

    @Override
    protected T getCurrentValue() {
        // Read fresh on every call; it may differ from the value isEnabled() saw.
        return this.provider.getValue();
    }

    private ProviderObserver<T> providerObserver = new ProviderObserver<T>() {
        @Override
        public void observableUpdate(ObservableProvider<T> observable,
                T parameter) {
            // Notifies for every provided value, valid or not, so observers re-query isReady() and
            // isEnabled().
            ObservingProvidedActionNGWithParamWrapper.this
                    .notifyObservers(ObservingProvidedActionNGWithParamWrapper.this);
        }
    };
}
