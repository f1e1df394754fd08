package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.proxy.Proxy;

/**
 * A map provider that acts as a proxy for another map provider.
 * 
 * @see com.quatetix.mscope.common.provider.Provider
 */
public interface MapProviderProxy<K extends Comparable<K>, V> extends MapProvider<K, V>, Proxy<MapProvider<K, V>> {
	
}
