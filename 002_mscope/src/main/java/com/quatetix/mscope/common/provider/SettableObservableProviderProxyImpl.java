/*
 * Forwards reads, writes and unsets to a swappable SettableObservableProvider, falling back to a
 * default value when none is set. It observes delegates as plain ObservableProviders. Observers
 * registered here receive getValue() from notifyObservers, so a missing delegate appears as the
 * default.
 */
package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.proxy.AbstractSingleParameterProxy;

public class SettableObservableProviderProxyImpl<T>
      extends AbstractSingleParameterProxy<ObservableProvider<T>,
            SettableObservableProvider<T>,
            SingleParameterObserver<ObservableProvider<T>, T>,
            T>
      implements SettableObservableProviderProxy<T>,
      SingleParameterObserver<ObservableProvider<T>, T> {
   private final T defaultValue;

   public SettableObservableProviderProxyImpl(T defaultValue) {
      super(new DefaultProvider<T>(defaultValue));
      this.defaultValue = defaultValue;
   }

   /**
    * Detaches the delegate before the base teardown; finally keeps the teardown running if
    * detaching throws.
    */
   @Override public void destroy() {
      try {
         unsetProxiedValue();
      } finally {
         super.destroy();
      }
   }

   @Override public T getValue() {
      // The delegate is read once into a local, so the check and the call see one reference.
      ObservableProvider<T> _delegate = getProxiedValue();

      return (_delegate != null ? _delegate.getValue() : defaultValue);
   }

   @Override public void setValue(T value) {
      SettableObservableProvider<T> _delegate = getProxiedValue();

      // Without a delegate the write is dropped, and getValue keeps returning defaultValue.
      if (_delegate != null) {
         _delegate.setValue(value);
      }
   }

   @Override public void unsetValue() {
      SettableObservableProvider<T> _delegate = getProxiedValue();

      // Same rule as setValue: with no delegate, unsetting has no effect.
      if (_delegate != null) {
         _delegate.unsetValue();
      }
   }

   @Override public void addObserver(SingleParameterObserver<ObservableProvider<T>, T> observer) {
      super.addObserver(observer);
   }

   @Override public void removeObserver(SingleParameterObserver<ObservableProvider<T>, T> observer) {
      super.removeObserver(observer);
   }

   @Override
   public SettableObservableProvider<T> asValue() {
      return this;
   }

   @Override
   protected SingleParameterObserver<ObservableProvider<T>, T> asObserver() {
      return this;
   }

   @Override protected void notifyObservers() {
      notifyObservers(getValue());
   }

   /**
    * Returns the same defaultValue that getValue falls back to.
    */
   @Override protected T getDefaultParameter() {
      return defaultValue;
   }

   /**
    * Fallback that always reports the default; setValue and unsetValue are ignored, so it never
    * changes and needs no observers.
    */
   static class DefaultProvider<T> implements SettableObservableProvider<T> {
      private final T defaultValue;

      DefaultProvider(T defaultValue) {
         this.defaultValue = defaultValue;
      }

      @Override
      public void addObserver(SingleParameterObserver<ObservableProvider<T>, T> observer) {
         //Nothing to do here
      }

      @Override
      public void removeObserver(SingleParameterObserver<ObservableProvider<T>, T> observer) {
         //Nothing to do here
      }

      @Override public T getValue() {
         return defaultValue;
      }

      @Override public void setValue(T value) {
         //Nothing to do here
      }

      @Override
      public void unsetValue() {
         //Nothing to do here
      }

      /**
       * Equal to any Provider currently returning the same value, null matching null; hashCode
       * hashes the default, 0 for null.
       */
      @Override public boolean equals(Object o) {
         if (this == o) return true;
         if (o == null
               || !(o instanceof Provider)) return false;

         Provider that = (Provider) o;

         return defaultValue != null
               ? defaultValue.equals(that.getValue())
               : that.getValue() == null;
      }

      @Override public int hashCode() {
         return (defaultValue != null
               ? defaultValue.hashCode()
               : 0);
      }
   }
}
