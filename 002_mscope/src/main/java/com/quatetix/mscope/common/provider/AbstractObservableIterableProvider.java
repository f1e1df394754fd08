/*
 * Joins the observable provider base with the iterable provider interface.
 */
package com.quatetix.mscope.common.provider;

public abstract class AbstractObservableIterableProvider<T> extends AbstractObservableProvider<Iterable<T>> 
															implements ObservableIterableProvider<T>{

}
