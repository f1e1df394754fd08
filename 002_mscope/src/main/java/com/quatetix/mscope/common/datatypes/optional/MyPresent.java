/*
 * Present variant of MyOptional: it wraps one reference, which get returns unchanged, and its
 * equality and hashing follow that reference.
 */
package com.quatetix.mscope.common.datatypes.optional;

/**
 * A {@link MyOptional} holding a reference.
 */
final class MyPresent<T> extends MyOptional<T> {
    private final T reference;

    MyPresent(T reference) {
        // The reference is stored as given, even if it is null. equals and hashCode below handle
        // null, and a null reference hashes to 0.
        this.reference = reference;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    @Override
    public T get() {
        return reference;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null and the absent singleton, so a present value never equals
        // an absent one.
        if (!(object instanceof MyPresent)) {
            return false;
        }
        Object other = ((MyPresent<?>) object).reference;
        return reference == null ? other == null : reference.equals(other);
    }

    @Override
    public int hashCode() {
        return reference == null ? 0 : reference.hashCode();
    }

    @Override
    public String toString() {
        return "MyOptional.of(" + reference + ")";
    }
}
