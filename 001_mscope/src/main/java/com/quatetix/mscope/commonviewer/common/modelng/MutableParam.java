/*
 * Parameter whose value can be set, unset or read in its mutable form TM; SimpleMP uses one type
 * for both.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

public interface MutableParam<T, TM, P extends Enum<P>> extends Param<T, P> {
    
    TM getMutableValue();

    void setValue(TM value);

    void unsetValue();

    public interface SimpleMP<T, P extends Enum<P>> extends MutableParam<T, T, P> {
        
    }
}
