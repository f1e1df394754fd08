/*
 * Contract for turning a value of type T into a display string.
 */
package com.quatetix.mscope.commonviewer.common;

public interface Formatter<T> {
    public String format(final T value);
}
