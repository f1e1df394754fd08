/*
 * Settable iterable provider with an extra setter taking a List directly.
 */
package com.quatetix.mscope.common.provider;

import java.util.List;

public interface SettableObservableListProvider<T> extends SettableObservableIterableProvider<T> {
   void setValueVerbatim(List<T> values);
}
