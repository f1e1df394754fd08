package com.quatetix.mscope.commonviewer.common.actionng.impl.identifier;

import java.util.Locale;

/**
 * An abstract enum implementation of the ActionIdentifier, used as the key for adding or retrieving an action
 * from the action registry. Evaluates equality and hashCode based on the argumented enum type;
 *
 * @param <A>
 *            the enum type that this action identifier implements
 */
abstract class AbstractEnumActionIdentifier<A extends Enum<A>> implements EnumActionIdentifier<A> {
    private final A enumIdentifier;

    public AbstractEnumActionIdentifier(final A enumIdentifier) {
        this.enumIdentifier = enumIdentifier;
    }

    @Override
    public A getEnumIdentifier() {
        return enumIdentifier;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Any two subclasses wrapping the same enum constant are equal and share a hash code, so a
        // no-parameter and a with-parameter identifier for one constant are the same registry key.
        if (!(o instanceof AbstractEnumActionIdentifier)) {
            return false;
        }

        final AbstractEnumActionIdentifier<?> that = (AbstractEnumActionIdentifier<?>) o;

        // Requires a non-null enumIdentifier.
        return enumIdentifier.equals(that.enumIdentifier);

    }

    @Override
    public int hashCode() {
        return enumIdentifier.hashCode();
    }

    @Override
    public String toString() {
        // Example: constant BAR_BAZ of enum Foo gives "foo.bar_baz".
        return (enumIdentifier.getDeclaringClass().getSimpleName() + "." + enumIdentifier.name()).toLowerCase(Locale.ROOT);
    }
}
