package com.quatetix.mscope.common.provider;

/**
 * Provides an observable provider of a iterable object.
 *
 * @param <T> the value type in the iterable object
 */
public interface ObservableIterableProvider<T> extends IterableProvider<T>, ObservableProvider<Iterable<T>> {

}
