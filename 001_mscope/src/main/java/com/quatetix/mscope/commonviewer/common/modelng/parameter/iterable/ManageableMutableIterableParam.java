/*
 * Full contract for list-backed params: read queries, element add and remove, value replacement
 * and destroy. The simple variant makes the mutable element type the same as the read-only one.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.ManageableMutableParam;

public interface ManageableMutableIterableParam<T, TM, P extends Enum<P>>
    extends
      ManageableIterableParam<T, P>,
      MutableIterableParam<T, TM, P>,
      ManageableMutableParam<Iterable<T>, Iterable<TM>, P>
{
  interface SimpleMMIP<T, P extends Enum<P>>
      extends
        ManageableMutableIterableParam<T, T, P>,
        MutableIterableParam.SimpleMIP<T, P>,
        ManageableMutableParam.SimpleMMP<Iterable<T>, P>
  {
  }
}
