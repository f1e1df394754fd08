package com.quatetix.mscope.common.manager;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.SettableObservableProvider;

/**
 * Provides convenient access to a {@link com.quatetix.mscope.common.provider.SettableObservableProvider}
 * per request identifier.  Instances are checked in as {@link com.quatetix.mscope.common.provider.ObservableProvider}.
 *
 * @param <R>
 *    request identifier type
 * @param <T>
 *    type governing the provider managed
 */
public interface SettableObservableProviderManager<R, T> extends
        Manager< R, ObservableProvider< T >, SettableObservableProvider< T > >
{
}
