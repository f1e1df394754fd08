package com.quatetix.mscope.commonviewer.common.actionng.impl.util;

import com.quatetix.mscope.common.Converter;

/**
 * Provides valid test for a value which is not null and not the same instance
 * as the default value.
 * 
 * @param <T>
 */
public class NotDefaultValueTest<T> implements Converter<T, Boolean> {

    private final T defaultValue;

    public NotDefaultValueTest(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean convert(T source) {
        // Compares by identity, not equals(): an equal but distinct instance counts as valid. With
        // a null default this acts like the not-null test.
        return source != null && source != this.defaultValue;
    }
}
