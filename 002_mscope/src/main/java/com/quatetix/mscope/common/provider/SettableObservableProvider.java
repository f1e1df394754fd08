/*
 * Observable provider whose value can also be set and unset.
 */
package com.quatetix.mscope.common.provider;

public interface SettableObservableProvider<T> extends ObservableProvider<T>, SettableProvider<T> {
}
