package com.quatetix.mscope.commonviewer.common.actionng.impl.identifier;

/**
 * An ActionIdentifierNoParam implementation that more clearly identifies the enum class implementation passed in.
 *
 */
public final class EnumActionIdentifierNoParamImpl<A extends Enum<A>> extends AbstractEnumActionIdentifier<A>
    implements
        EnumActionIdentifierNoParam<A> {
    /**
     * Equality comes only from the enum constant, not from this class.
     */
    public EnumActionIdentifierNoParamImpl(final A identifier) {
        super(identifier);
    }
}
