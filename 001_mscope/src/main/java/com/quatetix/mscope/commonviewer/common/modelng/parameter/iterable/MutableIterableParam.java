/*
 * Adds element-level changes to a sequence param, where TM is the element type accepted on add and
 * T the one used for removal and lookup.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParam;

public interface MutableIterableParam<T, TM, P extends Enum<P>>
    extends
      IterableParam<T, P>,
      MutableParam<Iterable<T>, Iterable<TM>, P>
{
  void addElement(TM element);
  void removeElement(T element);

  interface SimpleMIP<T, P extends Enum<P>>
      extends
        MutableIterableParam<T, T, P>,
        MutableParam.SimpleMP<Iterable<T>, P>
  {
  }
}
