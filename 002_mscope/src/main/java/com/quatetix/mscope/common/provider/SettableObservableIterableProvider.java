/*
 * Iterable provider that can be set as a whole or from varargs values.
 */
package com.quatetix.mscope.common.provider;

public interface SettableObservableIterableProvider<T>
      extends ObservableIterableProvider<T>, SettableObservableProvider<Iterable<T>> {
   void setValues(T... values);
}
