package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;

/**
 * An abstract observable map provider to provide common behaviors across all implementations.
 * 
 * @param <K> the key type
 * @param <V> the value type
 */
public abstract class AbstractObservableMapProvider<K extends Comparable<K>, V> 
				   extends AbstractNoParameterObservable<ObservableMapProvider<K, V>>
				   implements ManageableObservableMapProvider<K, V> {
	
}
