/*
 * Write side of a provider: set a value or clear it.
 */
package com.quatetix.mscope.common.provider;

public interface Setter<T> {
   void setValue(T value);

   void unsetValue();
}
