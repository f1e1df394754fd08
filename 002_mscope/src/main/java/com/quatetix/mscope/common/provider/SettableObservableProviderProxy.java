/*
 * Settable observable provider whose settable delegate can be swapped through Proxy.
 */
package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.proxy.Proxy;

public interface SettableObservableProviderProxy<T>
      extends SettableObservableProvider<T>, Proxy<SettableObservableProvider<T>> {
}
