/*
 * Forwards single-value reads to a swappable ObservableProvider and falls back to a default when
 * none is set. Observers registered here receive the current value, from the delegate or the
 * default, whenever notifyObservers runs.
 */
package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.common.proxy.AbstractSingleParameterProxy;

public class ObservableProviderProxyImpl<T>
      extends AbstractSingleParameterProxy<ObservableProvider<T>,
            ObservableProvider<T>,
            SingleParameterObserver<ObservableProvider<T>, T>,
            T>
      implements ManageableObservableProviderProxy<T>,
      SingleParameterObserver<ObservableProvider<T>, T> {
   private final T defaultValue;

   public ObservableProviderProxyImpl(T defaultValue) {
      super(new DefaultProvider<T>(defaultValue));
      this.defaultValue = defaultValue;
   }

   /**
    * Detaches the delegate first; finally keeps the base teardown running if that throws.
    */
   @Override public void destroy() {
      try {
         unsetProxiedValue();
      } finally {
         super.destroy();
      }
   }

   @Override public T getValue() {
      // A single read keeps the null check and the call on the same delegate.
      ObservableProvider<T> _delegate = getProxiedValue();

      return (_delegate != null ? _delegate.getValue() : defaultValue);
   }

   @Override public void addObserver(SingleParameterObserver<ObservableProvider<T>, T> observer) {
      super.addObserver(observer);
   }

   @Override public void removeObserver(SingleParameterObserver<ObservableProvider<T>, T> observer) {
      super.removeObserver(observer);
   }

   @Override
   public ObservableProvider<T> asValue() {
      return this;
   }

   @Override
   protected SingleParameterObserver<ObservableProvider<T>, T> asObserver() {
      return this;
   }

   /**
    * Observers get getValue() as the parameter, so a missing delegate shows up as defaultValue.
    */
   @Override protected void notifyObservers() {
      notifyObservers(getValue());
   }

   @Override protected T getDefaultParameter() {
      return defaultValue;
   }

   /**
    * Fallback holding only the default value; it never changes, so observer calls are ignored.
    */
   static class DefaultProvider<T> implements ObservableProvider<T> {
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

      /**
       * Compares against any Provider's current value, not only another DefaultProvider:
       * DefaultProvider(5) equals SingleValueProvider(5). hashCode uses the default's hash, 0 for
       * null.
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
