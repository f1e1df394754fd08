package com.quatetix.mscope.common;

/**
 * Value check for checking for the given type representing a value - mainly used when 
 * generalizing.
 *
 * @param <T> the object type to check
 */
public interface ValueCheck<T> {
    
    /**
     * Determine whether the given object represents a value.
     * @param t the object to check
     * @return true if it is a value.
     */
    boolean isValue(final T t);
    
}
