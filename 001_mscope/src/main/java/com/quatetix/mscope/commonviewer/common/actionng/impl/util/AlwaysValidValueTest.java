package com.quatetix.mscope.commonviewer.common.actionng.impl.util;

import com.quatetix.mscope.common.Converter;

/**
 * Provides an always valid value test for any values.
 * 
 * @param <T>
 */
public class AlwaysValidValueTest<T> implements Converter<T, Boolean> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean convert(T source) {
        // Accepts null too, so a wrapper using this test never skips execution.
        return Boolean.TRUE;
    }
}
