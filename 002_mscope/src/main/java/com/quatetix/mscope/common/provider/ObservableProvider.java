/*
 * Combines Provider with registration of observers that receive the provider and a value of type
 * T.
 */
package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.common.observer.SingleParameterObserver;

public interface ObservableProvider<T>
      extends Provider<T>, Observable<SingleParameterObserver<ObservableProvider<T>, T>> {
}
