/*
 * Produces observable provider proxies that are seeded with a fixed default value, and exposes
 * that same default wrapped as a provider of its own.
 */
package com.quatetix.mscope.commonviewer.common;

import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.provider.ManageableObservableProviderProxy;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ObservableProviderProxyImpl;

public class ObservableProviderProxyGenerator<T> implements ProxyGenerator<ObservableProvider<T>, ManageableObservableProviderProxy<T>> {
    private final T defaultValue;
    private final ObservableProvider<T> defaultProvider;

    public ObservableProviderProxyGenerator(final T defaultValue) {
        this.defaultValue = defaultValue;
        // Built once in the constructor, so every call to getDefaultValue returns the same
        // provider instance.
        this.defaultProvider = new NoProvider<T>(defaultValue);
    }

    @Override
    public ManageableObservableProviderProxy<T> generateProxy() {
        // Each call creates a new proxy seeded with the raw default value rather than with the
        // default provider.
        return new ObservableProviderProxyImpl<T>(defaultValue);
    }

    @Override
    public ObservableProvider<T> getDefaultValue() {
        return defaultProvider;
    }

    /**
     * Constant provider that always returns its fixed value. Because that value never changes, it
     * keeps no observers, and both registration calls do nothing.
     */
    private static class NoProvider<T> implements ObservableProvider<T> {
        private final T defaultValue;

        private NoProvider(final T defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public T getValue() {
            return defaultValue;
        }

        @Override
        public void addObserver(final SingleParameterObserver<ObservableProvider<T>, T> observer) {}

        @Override
        public void removeObserver(final SingleParameterObserver<ObservableProvider<T>, T> observer) {}
    }
}
