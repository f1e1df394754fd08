package com.quatetix.mscope.commonviewer.common.actionng;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.provider.AbstractObservableProvider;

/**
 * An Adapter for providing the enabled parameter of an ActionNG.
 */
public class ActionEnabledProviderAdapter extends AbstractObservableProvider<Boolean> implements NoParameterObserver<ActionNG> {
    private final ActionNG action;
    private final String context;
    /**
     * Last seen enabled state, kept so observers are notified only on real changes.
     */
    private boolean enabled = false;

    public ActionEnabledProviderAdapter(final ActionNG action, final String context) {
        this.action = action;
        this.context = context;

        action.addObserver(this);
        // initializes the enabled state from the action
        observableUpdate(action);
    }

    @Override
    public void destroy() {
        try {
            // The finally block makes sure the parent is destroyed even if detaching from the
            // action throws.
            action.removeObserver(this);
        } finally {
            super.destroy();
        }
    }

    /**
     *
     * @return true if the action is enabled; false otherwise
     */
    @Override
    public Boolean getValue() {
        // Queries the action directly rather than returning the cached flag.
        return action.isEnabled(context);
    }

    @Override
    public void observableUpdate(final ActionNG observable) {
        final boolean _value = action.isEnabled(context);
        // Notifies only when the enabled state flips, not on every action update.
        if(enabled != _value) {
            enabled = _value;
            valueChanged();
        }
    }
}
