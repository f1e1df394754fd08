/*
 * Observable provider whose underlying provider can be swapped through Proxy.
 */
package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.proxy.Proxy;

public interface ObservableProviderProxy<T>
      extends ObservableProvider<T>, Proxy<ObservableProvider<T>> {
}
