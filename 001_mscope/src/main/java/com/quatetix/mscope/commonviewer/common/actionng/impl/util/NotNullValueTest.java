package com.quatetix.mscope.commonviewer.common.actionng.impl.util;

import com.quatetix.mscope.common.Converter;

/**
 * Provides valid test for the not null test.
 * 
 * @param <T>
 */
public class NotNullValueTest<T> implements Converter<T, Boolean> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean convert(T source) {
        // Default test for wrappers built without an explicit valid value test.
        return source != null;
    }
}
