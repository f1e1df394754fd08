/*
 * Identifier type for params whose value is an Iterable of elements.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable;

import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

public interface IterableParamId<T, P extends Enum<P>>
    extends
      ParamId<Iterable<T>, P>
{
  
}
