/*
 * Combines a new result with the running accumulated value.
 */
package com.quatetix.mscope.common.execution.composition.folding;

public interface Folder<T> {
  T fold(final T next, final T accumulated);
}
