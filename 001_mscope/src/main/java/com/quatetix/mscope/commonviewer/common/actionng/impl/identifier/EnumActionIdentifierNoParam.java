package com.quatetix.mscope.commonviewer.common.actionng.impl.identifier;

import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;

/**
 * ActionIdentifierNoParam that more clearly identifies the enum class implementation
 * passed in.
 *
 */
public interface EnumActionIdentifierNoParam<A extends Enum<A>> extends EnumActionIdentifier<A>,
    ActionIdentifierNoParam {
}
