package com.quatetix.mscope.commonviewer.common.actionng.impl.identifier;

/**
 * An ActionIdentifierWithParam implementation that more clearly identifies the enum class implementation passed in.
 *
 */
public final class EnumActionIdentifierWithParamImpl<T, A extends Enum<A>> extends AbstractEnumActionIdentifier<A>
    implements
        EnumActionIdentifierWithParam<T, A> {
    /**
     * T plays no part in equality; only the enum constant does.
     */
    public EnumActionIdentifierWithParamImpl(final A identifier) {
        super(identifier);
    }
}
