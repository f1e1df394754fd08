package com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

/**
 * Provides an action, which uses a provider to provide the parameter for a
 * WithParam action call.
 */
public class ProvidedActionNGWithParamWrapper<T> extends AbstractActionNGWithParamWrapper<T> {

    /**
     * This provider is not observed: a change of its value notifies no one and is read only when
     * execute() runs. A null value skips execution.
     */
    private final Provider<T> valueProvider;

    public ProvidedActionNGWithParamWrapper(ActionNGWithParam<T> delegate,
            Provider<T> valueProvider) {
        super(delegate);
        this.valueProvider = valueProvider;
    }

    /**
     * Retrieves the current value provided by the provider.
     */
    @Override
    protected T getCurrentValue() {
        return this.valueProvider.getValue();
    }
}
