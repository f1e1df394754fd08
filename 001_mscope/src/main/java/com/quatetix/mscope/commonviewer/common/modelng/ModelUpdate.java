/*
 * Tells which parameters a model change touched: a single id, only that id, or any of several ids.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

public interface ModelUpdate<P extends Enum<P>> {
    
    boolean isParamAffected(ParamId<?, P> modelParamId);
    
    boolean isOnlyParamAffected(ParamId<?, P> modelParamId);
    
    boolean isAnyParamAffected(ParamId<?, P>... modelParamIds);
}
