package com.quatetix.mscope.common.provider;

/**
 * A supplier of a single value.
 */
public interface Provider<T> {
   /**
    * Shown implementations return a default while no value is set.
    */
   T getValue();
}
