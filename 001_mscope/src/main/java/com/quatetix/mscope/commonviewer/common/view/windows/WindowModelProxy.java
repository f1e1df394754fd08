/*
 * Stands in for a swappable WindowModel: getters delegate to the current proxied model, the proxy
 * observes that model and rebroadcasts its events, and swapping models sends CHANGED to the
 * proxy's own observers. With no model set it falls back to NO_WINDOW_MODEL.
 */
package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.proxy.ManageableProxy;
import com.quatetix.mscope.commonviewer.common.model.AbstractNewModel;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;

/**
 * A {@link WindowModel} proxy that observes the proxied model and forwards its notifications.
 */
public class WindowModelProxy extends AbstractNewModel<ViewModelObserver> implements ManageableProxy<WindowModel>, WindowModel, ViewModelObserver, Destroyable{
    private final WindowModel defaultValue = WindowModel.NO_WINDOW_MODEL;
    /**
     * Holds defaultValue instead of null until destroy, so the delegating getters have a target.
     */
    private WindowModel proxiedValue = defaultValue;

    public WindowModelProxy() {
        super(ViewModelObserver.ADAPTER);
    }

    @Override
    public void destroy() {
        WindowModel _proxiedValue = proxiedValue;
        proxiedValue = null;
        if (_proxiedValue != null) {
            _proxiedValue.deleteModelObserver(this);
        }
    }

    @Override
    public void setProxiedValue(WindowModel value) {
        // The same instance again means nothing happens, not even a notification.
        if (value != proxiedValue) {
            if (proxiedValue != null) {
                proxiedValue.deleteModelObserver(this);
            }

            // Only a real model is observed; null becomes the default, which ignores observers
            // anyway.
            if (value != null) {
                proxiedValue = value;
                value.addModelObserver(this);
            } else {
                proxiedValue = defaultValue;
            }

            sendGenericNotification(NewModelChangeEventType.CHANGED);
        }
    }

    @Override
    public WindowModel unsetProxiedValue() {
        // Returns the previous model, which is NO_WINDOW_MODEL when none was set.
        WindowModel _value = getProxiedValue();
        setProxiedValue(null);
        return _value;
    }

    @Override
    public boolean hasProxiedValue() {
        // Identity check against the default, so passing NO_WINDOW_MODEL itself also counts as
        // having no value.
        return proxiedValue != defaultValue;
    }

    @Override
    public WindowModel getProxiedValue() {
        return proxiedValue;
    }

    @Override
    public WindowModel asValue() {
        return this;
    }

    @Override
    public void reset() {
        //NO-OP
    }

    @Override
    public void viewModelUpdate(NewModelChangeEvent event) {
        // Events from the proxied model are forwarded unchanged to the proxy's observers.
        sendGenericNotification(event);
    }

    @Override
    public String getWindowTitle() {
        return proxiedValue.getWindowTitle();
    }

    @Override
    public String getTooltip() {
        return proxiedValue.getTooltip();
    }

    @Override
    public boolean isVisible() {
        return proxiedValue.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        proxiedValue.setVisible(visible);
    }

    @Override
    public boolean isComplete() {
        return proxiedValue.isComplete();
    }
}
