package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

/**
 * ActionNG which requires a full destruction.
 */
public interface ManageableActionNGWithParam<T> extends ActionNGWithParam<T>, Destroyable
{
}
