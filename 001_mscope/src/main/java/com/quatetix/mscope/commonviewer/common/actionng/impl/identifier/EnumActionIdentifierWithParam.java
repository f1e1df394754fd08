package com.quatetix.mscope.commonviewer.common.actionng.impl.identifier;

import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierWithParam;

/**
 * ActionIdentifierWithParam that more clearly identifies the enum class implementation
 * passed in.
 *
 */
public interface EnumActionIdentifierWithParam<T, A extends Enum<A>> extends EnumActionIdentifier<A>,
    ActionIdentifierWithParam<T> {
}
