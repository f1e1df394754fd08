package com.quatetix.mscope.commonviewer.common.actionng.impl.identifier;

import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;

/**
 * ActionIdentifier that more clearly identifies the enum class implementation passed in.
 *
 */
public interface EnumActionIdentifier<A extends Enum<A>> extends ActionIdentifier {
    /**
     * The enum constant that distinguishes this action from others.
     */
    A getEnumIdentifier();
}
