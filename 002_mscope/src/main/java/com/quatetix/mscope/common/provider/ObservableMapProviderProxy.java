/*
 * Observable map provider whose underlying map provider can be swapped through Proxy.
 */
package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.proxy.Proxy;

public interface ObservableMapProviderProxy<K extends Comparable<K>, V>
      extends ObservableMapProvider<K, V>, Proxy<ObservableMapProvider<K, V>> {
}
