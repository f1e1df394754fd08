/*
 * Forwards every parameterless-action call to a replaceable delegate and falls back to the shared
 * no-op action when none is set. It therefore reports itself as disabled and does nothing until a
 * real action is installed. The base proxy manages the delegate, and the three as-methods supply
 * this object as the observable source, observer and value that the base works with.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.proxy.AbstractNoParameterProxy;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

public class ActionNGNoParamProxy extends AbstractNoParameterProxy<ActionNGNoParam, ActionNG> implements ActionNGNoParam {
    public ActionNGNoParamProxy() {
        // Starts on NO_ACTION, so until a delegate is set the proxy is never enabled and execute
        // does nothing.
        super(ActionNGNoParam.NO_ACTION);
    }

    @Override
    public void execute(final String context) {
        // Whether the call runs is decided by the delegate's own enabled check, not by the proxy.
        getProxiedValue().execute(context);
    }

    @Override
    public ActionIdentifierNoParam getIdentifier() {
        return getProxiedValue().getIdentifier();
    }

    @Override
    public boolean isReady() {
        return getProxiedValue().isReady();
    }

    @Override
    public boolean isEnabled(final String context) {
        return getProxiedValue().isEnabled(context);
    }

    @Override
    public String getTitle() {
        return getProxiedValue().getTitle();
    }

    @Override
    public String getDescription(String context) {
        return getProxiedValue().getDescription(context);
    }

    @Override
    protected ActionNGNoParam asObservableSource() {
        return this;
    }

    @Override
    protected NoParameterObserver<ActionNG> asObserver() {
        return this;
    }

    @Override
    public ActionNGNoParam asValue() {
        return this;
    }
}
