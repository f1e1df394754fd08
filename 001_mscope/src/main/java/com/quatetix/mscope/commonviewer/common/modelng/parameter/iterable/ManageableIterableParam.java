/*
 * Combines the Iterable read queries with destroy, for sequence-valued params whose owner manages
 * their lifetime.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.ManageableParam;

public interface ManageableIterableParam<T, P extends Enum<P>>
    extends
      IterableParam<T, P>,
      ManageableParam<Iterable<T>, P>
{
}
