package com.quatetix.mscope.common.provider;

/**
 * Interface used for services that can provide updatable single values.
 *
 * @param <T> the type of the value being provided
 */
public interface SettableProvider<T> extends Provider<T>, Setter<T> {
}
