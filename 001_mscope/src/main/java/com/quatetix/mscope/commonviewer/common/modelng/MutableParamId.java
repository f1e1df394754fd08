/*
 * Parameter id that also supplies its default in mutable form; SimpleMPI uses one type for both.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

public interface MutableParamId<T, TM, P extends Enum<P>> extends ParamId<T, P> {

	TM getMutableDefaultValue();
          
    public interface SimpleMPI<T, P extends Enum<P>> extends MutableParamId<T, T, P> {
              
    }
}
