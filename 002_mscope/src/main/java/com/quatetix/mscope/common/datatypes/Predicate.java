/*
 * Single-method test on a value, returning true when it matches.
 */
package com.quatetix.mscope.common.datatypes;

public interface Predicate<T> {

    public boolean isTrue(T t);

}
