/*
 * Exposes one key of an observable map provider as a single observable value, re-reading that key
 * on every getValue call.
 */
package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.observer.NoParameterObserver;

public class ObservableMapProviderObservableProviderAdapter<K extends Comparable<K>, V>
      extends AbstractObservableProvider<V>
      implements NoParameterObserver<ObservableMapProvider<K, V>> {
   private final K key;
   private final ObservableMapProvider<K, V> mapProvider;

   public ObservableMapProviderObservableProviderAdapter(K key, ObservableMapProvider<K, V> mapProvider) {
      this.key = key;
      this.mapProvider = mapProvider;
      // Registering in the constructor means any change to the map, for any key, reaches
      // observableUpdate and is reported through valueChanged.
      mapProvider.addObserver(this);
   }

   @Override public void destroy() {
      // The finally block still runs the base teardown if removing the observer throws.
      try {
         mapProvider.removeObserver(this);
      } finally {
         super.destroy();
      }
   }

   @Override public V getValue() {
      return mapProvider.getValue(key);
   }

   @Override public void observableUpdate(ObservableMapProvider<K, V> observable) {
      valueChanged();
   }
}
