package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

/**
 * ActionNG which requires a full destruction.
 */
public interface ManageableActionNGNoParam extends ActionNGNoParam, Destroyable
{
}
