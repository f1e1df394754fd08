/*
 * Holds a settable value, where null means unset and getValue falls back to the default.
 */
package com.quatetix.mscope.common.provider;

public class SettableObservableProviderImpl<T>
      extends AbstractObservableProvider<T>
      implements SettableObservableProvider<T> {
   private final T defaultValue;
   private T value;

   public SettableObservableProviderImpl(T defaultValue) {
      this.defaultValue = defaultValue;
      this.value = null;
   }

   @Override
   public void setValue(T value) {
      // The null-safe comparison calls valueChanged only when the stored value changes; setting
      // null on an unset value does nothing.
      if (value == null ? this.value != null : !value.equals(this.value)) {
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
      T _value = value;

      return (_value != null ? _value : defaultValue);
   }
}
