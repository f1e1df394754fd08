/*
 * Marks a read-only param that can also be destroyed to release what it holds.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.modelng.Param;

public interface ManageableParam<T, P extends Enum<P>>
    extends
      Param<T, P>,
      Destroyable
{
}
