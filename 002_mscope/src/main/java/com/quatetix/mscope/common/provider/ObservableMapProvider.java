package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

import java.util.Collections;

/**
 * An observable MapProvider allows observers to be notified of changes in the contents of the MapProvider.
 *
 * This includes work where the keys have changed, and associated values.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface ObservableMapProvider<K extends Comparable<K>, V> extends MapProvider<K, V>, Observable<NoParameterObserver<ObservableMapProvider<K, V>>> {

	/**
	 * A null object implementation of the observable map provider.
	 * 
	 * @param <K> the key value
	 * @param <V> the map value
	 */
	public class NoObservableMapProvider<K extends Comparable<K>, V> implements ObservableMapProvider<K,V> {
	
		/**
		 * Null object: observers are ignored and never called, and every query reports an empty
		 * map.
		 */
		@Override
		public void addObserver(final NoParameterObserver<ObservableMapProvider<K,V>> observer) {
			// NOP
		}
		
		@Override
		public void removeObserver(final NoParameterObserver<ObservableMapProvider<K,V>> observer) {
			// NOP
		}
	
		@Override
		public boolean hasElements() {
			return false;
		}
		
		@Override
		public int getElementCount() {
			return 0;
		}
		
		@Override
		public Iterable<K> getKeys() {
			return Collections.emptyList();
		}
	
		@Override
		public boolean hasKey(final K elementKey) {
			return false;
		}
		
		@Override
		public V getValue(final K elementKey) {
			// Every key gives null, which is the documented result for a missing key.
			return null;
		}
	}

}
