package com.quatetix.mscope.common.provider;

/**
 * A {@link SettableProvider} whose value, once set on one thread, is seen by getValue on every
 * other thread. It starts, and is reset by unsetValue, to null.
 *
 * @param <T> the type of the value being provided
 */
public class VolatileSettableProviderImpl<T> implements SettableProvider<T> {
    private volatile T value;

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public void unsetValue() {
        value = null;
    }
}
