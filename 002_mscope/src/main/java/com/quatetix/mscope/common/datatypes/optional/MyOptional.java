package com.quatetix.mscope.common.datatypes.optional;

/**
 * A simple container that may or may not hold a non-null reference, similar to Guava's Optional.
 *
 * @param <T> the type of the held reference
 */
public abstract class MyOptional<T> {
    public static <T> MyOptional<T> absent() {
        return MyAbsent.<T>withType();
    }

    /**
     * No null check is made here; fromNullable is the factory that turns null into absent.
     */
    public static <T> MyOptional<T> of(T reference) {
        return new MyPresent<>(reference);
    }

    public static <T> MyOptional<T> fromNullable(T nullableReference) {
        return nullableReference == null ? MyOptional.<T>absent() : new MyPresent<>(nullableReference);
    }

    /**
     * The package-private constructor limits subclasses to this package.
     */
    MyOptional() {
    }

    public abstract boolean isPresent();

    public abstract T get();

    public abstract boolean equals(Object object);

    public abstract String toString();
}
