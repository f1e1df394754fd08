package com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

/**
 * Passes the same fixed parameter on every execution. With the default not-null test, a null
 * parameter means the delegate is never executed.
 */
public class StaticParameterActionNGWithParamWrapper<T> extends
        AbstractActionNGWithParamWrapper<T> {

    private final T param;

    /**
     * This action wrapper holds a parameter for the delegate within it.
     * 
     * @param delegate
     * @param param
     * @param vetoers
     */
    public StaticParameterActionNGWithParamWrapper(
            ActionNGWithParam<T> delegate, T param, ActionNGVetoer... vetoers) {
        super(delegate, vetoers);
        this.param = param;
    }

    @Override
    protected T getCurrentValue() {
        return this.param;
    }
}
