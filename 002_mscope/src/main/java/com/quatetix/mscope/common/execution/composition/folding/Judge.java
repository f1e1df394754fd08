/*
 * Decides whether a value is good enough to end folding.
 */
package com.quatetix.mscope.common.execution.composition.folding;

public interface Judge<T> {
  boolean isWinner(final T contestant);
}
