package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.observer.SingleParameterObserver;

/**
 * Provides a single static value to the client.
 *
 * @param <T> the type of value being provided
 */
public class SingleValueProvider<T> implements ObservableProvider<T> {
   /**
    * The value never changes after construction.
    */
   private final T value;

   /**
    * Creates a {@link ObservableProvider} that has the value provided.
    *
    * @param value the data that will be given to future clients
    */
   public SingleValueProvider(T value) {
      this.value = value;
   }

   @Override
   public T getValue() {
      return value;
   }

   /**
    * Observers are never notified, so they need not be kept.
    */
   @Override
   public void addObserver(SingleParameterObserver<ObservableProvider<T>, T> observer) {
      //Do nothing
   }

   @Override
   public void removeObserver(SingleParameterObserver<ObservableProvider<T>, T> observer) {
      //Do nothing
   }
}
