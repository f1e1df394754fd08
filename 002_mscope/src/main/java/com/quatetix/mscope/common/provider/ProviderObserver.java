package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.observer.SingleParameterObserver;

/**
 * Specific interface used to monitor changes in {@link ObservableProvider}s.
 *
 * @param <T> the type of value being provided
 */
public interface ProviderObserver<T>
      extends SingleParameterObserver<ObservableProvider<T>, T> {
}
