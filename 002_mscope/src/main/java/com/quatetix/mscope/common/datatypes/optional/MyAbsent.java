/*
 * Absent variant of MyOptional: a private singleton whose isPresent is false and whose get throws,
 * so callers must check isPresent before calling get.
 */
package com.quatetix.mscope.common.datatypes.optional;

/**
 * The {@link MyOptional} that holds no reference; one shared instance serves every type.
 */
final class MyAbsent extends MyOptional<Object> {
    private static final MyAbsent INSTANCE = new MyAbsent();

    @SuppressWarnings("unchecked")
    static <T> MyOptional<T> withType() {
        // The double cast through a wildcard lets the one untyped instance serve as any
        // MyOptional<T>, since it holds no value of T.
        return (MyOptional<T>) (MyOptional<?>) INSTANCE;
    }

    private MyAbsent() {
    }

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public Object get() {
        throw new IllegalStateException("MyOptional.get() cannot be called on an absent value");
    }

    @Override
    public boolean equals(Object object) {
        // Identity is enough here because the private constructor leaves INSTANCE as the only
        // object.
        return object == this;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "MyOptional.absent()";
    }
}
