package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.observer.NoParameterObserver;

/**
 * An observer of an observable map provider.
 */
public interface MapProviderObserver<K extends Comparable<K>, V> extends NoParameterObserver<ObservableMapProvider<K, V>> {
	
}
