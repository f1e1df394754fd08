package com.quatetix.mscope.common.provider;

/**
 * Simple implementation of the {@link SettableProvider} that holds the value and returns it upon request.
 * If no value has been set, the default value is supplied.
 *
 * @param <T> the type of the value being provided
 */
public class SettableProviderImpl<T> implements SettableProvider<T> {
   private final T defaultValue;
   private T value;

   public SettableProviderImpl(T defaultValue) {
      this.defaultValue = defaultValue;
   }

   /**
    * Null is returned only when defaultValue is null.
    */
   @Override public T getValue() {
      T _value = value;

      return (_value != null ? value : defaultValue);
   }

   /**
    * No notification and no equality check; setting null acts like unsetValue.
    */
   @Override
   public void setValue(T value) {
      this.value = value;
   }

   @Override public void unsetValue() {
      value = null;
   }
}
