/*
 * Read-only param whose value is a sequence, with queries for size, membership and indexed access,
 * including a form that takes a fallback.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable;

import com.quatetix.mscope.commonviewer.common.modelng.Param;

public interface IterableParam<T, P extends Enum<P>>
    extends
      Param<Iterable<T>, P>
{
  int getElementCount();
  boolean containsElement(T element);
  T getElementAt(int position);
  T getElementAt(int position, T defaultValue);
}
