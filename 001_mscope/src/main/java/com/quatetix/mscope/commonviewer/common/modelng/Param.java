/*
 * Single parameter instance holding an optional value, identified by its ParamId.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

public interface Param<T, P extends Enum<P>> {
	
    ParamId<T, P> getIdentifier();
    
    boolean hasValue();

    T getValue();
    
}
