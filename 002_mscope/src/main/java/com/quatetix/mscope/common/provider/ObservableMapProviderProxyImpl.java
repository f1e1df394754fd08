/*
 * Forwards every map query to a swappable ObservableMapProvider, and answers as an empty map
 * yielding the default value when there is no delegate. The base proxy class receives a
 * DefaultProvider at construction, and the as* overrides hand this object to it as the value, the
 * observable source and the observer of its delegate.
 */
package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.proxy.AbstractNoParameterProxy;

import java.util.Collections;

public class ObservableMapProviderProxyImpl<K extends Comparable<K>, V>
      extends AbstractNoParameterProxy<ObservableMapProvider<K, V>, ObservableMapProvider<K, V>>
      implements ObservableMapProviderProxy<K, V>, NoParameterObserver<ObservableMapProvider<K, V>> {
   private final V defaultValue;

   public ObservableMapProviderProxyImpl(V defaultValue) {
      super(new DefaultProvider<K, V>(defaultValue));
      this.defaultValue = defaultValue;
   }

   /**
    * Detaching the delegate runs before the base teardown, and the finally block keeps the
    * teardown running if detaching throws.
    */
   @Override public void destroy() {
      try {
         unsetProxiedValue();
      } finally {
         super.destroy();
      }
   }

   @Override public boolean hasElements() {
      // The delegate is read once into a local so the null check and the call use the same
      // reference even if it is swapped meanwhile.
      ObservableMapProvider<K, V> _delegate = getProxiedValue();
      return (_delegate != null && _delegate.hasElements());
   }

   @Override public int getElementCount() {
      ObservableMapProvider<K, V> _delegate = getProxiedValue();

      return (_delegate != null ? _delegate.getElementCount() : 0);
   }

   @Override public Iterable<K> getKeys() {
      ObservableMapProvider<K, V> _delegate = getProxiedValue();

      return (_delegate != null ? _delegate.getKeys() : Collections.<K>emptyList());
   }

   @Override public boolean hasKey(K key) {
      ObservableMapProvider<K, V> _delegate = getProxiedValue();

      return (_delegate != null && _delegate.hasKey(key));
   }

   @Override public V getValue(K key) {
      ObservableMapProvider<K, V> _delegate = getProxiedValue();

      // With no delegate every key maps to defaultValue, even though hasKey returns false for it.
      return (_delegate != null ? _delegate.getValue(key) : defaultValue);
   }

   @Override
   public ObservableMapProvider<K, V> asValue() {
      return this;
   }

   @Override
   protected ObservableMapProvider<K, V> asObservableSource() {
      return this;
   }

   @Override
   protected NoParameterObserver<ObservableMapProvider<K, V>> asObserver() {
      return this;
   }

   /**
    * Fallback map with no entries: every lookup yields the default value, and since it never
    * changes, observer registration is ignored.
    */
   static class DefaultProvider<K extends Comparable<K>, V> implements ObservableMapProvider<K, V> {
      private final V defaultValue;

      DefaultProvider(V defaultValue) {
         this.defaultValue = defaultValue;
      }

      @Override public boolean hasElements() {
         return false;
      }

      @Override public int getElementCount() {
         return 0;
      }

      @Override public Iterable<K> getKeys() {
         return Collections.emptyList();
      }

      @Override public boolean hasKey(K key) {
         return false;
      }

      @Override public V getValue(K key) {
         return defaultValue;
      }

      @Override
      public void addObserver(NoParameterObserver<ObservableMapProvider<K, V>> observer) {
         //Nothing to do here
      }

      @Override
      public void removeObserver(NoParameterObserver<ObservableMapProvider<K, V>> observer) {
         //Nothing to do here
      }

      /**
       * Two fallbacks are equal when their default values are equal, null matching null; hashCode
       * below uses the same value, 0 for null.
       */
      @Override public boolean equals(Object o) {
         if (this == o) return true;
         if (o == null || !(o instanceof DefaultProvider)) return false;

         DefaultProvider that = (DefaultProvider) o;

         return defaultValue != null
               ? defaultValue.equals(that.defaultValue)
               : that.defaultValue == null;
      }

      @Override public int hashCode() {
         return (defaultValue != null ? defaultValue.hashCode() : 0);
      }
   }
}
