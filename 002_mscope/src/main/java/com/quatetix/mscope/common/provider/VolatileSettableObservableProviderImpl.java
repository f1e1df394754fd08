/*
 * Settable provider whose value is volatile so that writes are visible across threads; null means
 * unset, and getValue then falls back to the default.
 */
package com.quatetix.mscope.common.provider;

import com.quatetix.mscope.common.util.ObjectUtil;

public class VolatileSettableObservableProviderImpl<T>
      extends AbstractObservableProvider<T>
      implements SettableObservableProvider<T> {
   private final T defaultValue;
   private volatile T value;

   public VolatileSettableObservableProviderImpl(T defaultValue) {
      this.defaultValue = defaultValue;
      this.value = null;
   }

   @Override
   public void setValue(T value) {
      // Notifies through valueChanged only when ObjectUtil.isEqual reports a different value.
      if (!ObjectUtil.isEqual(this.value, value)) {
         this.value = value;
         valueChanged();
      }
   }

   @Override
   public void unsetValue() {
      if (value != null) {
         value = null;
         valueChanged();
      }
   }

   @Override
   public T getValue() {
      // One volatile read keeps the null check and the returned value consistent.
      T _value = value;

      return (_value != null ? _value : defaultValue);
   }
}
