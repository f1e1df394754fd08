/*
 * Identifier type for sequence params that can be changed; its simple variant uses one element
 * type for both reading and writing.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;

public interface MutableIterableParamId<T, TM, P extends Enum<P>>
    extends
      IterableParamId<T, P>,
      MutableParamId<Iterable<T>, Iterable<TM>, P>
{
  interface SimpleMIPI<T, P extends Enum<P>>
      extends
        MutableIterableParamId<T, T, P>,
        MutableParamId.SimpleMPI<Iterable<T>, P>
  {
  }
}
