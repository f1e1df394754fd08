/*
 * Joins the mutable param contract with the destroyable one, and offers a simple variant whose
 * mutable and read-only value types are the same.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter;

import com.quatetix.mscope.commonviewer.common.modelng.MutableParam;

public interface ManageableMutableParam<T, TM, P extends Enum<P>>
    extends
      MutableParam<T, TM, P>,
      ManageableParam<T, P>
{
  interface SimpleMMP<T, P extends Enum<P>>
      extends
        ManageableMutableParam<T, T, P>,
        MutableParam.SimpleMP<T, P>
  {
  }
}
