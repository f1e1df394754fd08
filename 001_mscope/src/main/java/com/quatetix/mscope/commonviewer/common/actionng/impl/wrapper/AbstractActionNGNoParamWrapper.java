package com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

/**
 * Wraps an action with no parameter with an additional control around it.
 */
public abstract class AbstractActionNGNoParamWrapper extends
        AbstractNoParameterObservable<ActionNG> implements ActionNGNoParam {

    private final ActionNGNoParam delegate;

    /**
     * Forwards every call to the delegate; subclasses override only what they change.
     */
    protected AbstractActionNGNoParamWrapper(ActionNGNoParam delegate) {
        this.delegate = delegate;
        // The delegateObserver field initializer has already run at this point, even though the
        // field is declared further down.
        this.delegate.addObserver(this.delegateObserver);
    }

    @Override
    public void destroy() {
        // The finally block makes super.destroy() run even if detaching from the delegate throws.
        try {
            this.delegate.removeObserver(this.delegateObserver);
            this.delegateObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public void execute(String context) {
        this.delegate.execute(context);
    }

    @Override
    public ActionIdentifierNoParam getIdentifier() {
        return this.delegate.getIdentifier();
    }

    @Override
    public boolean isReady() {
        return this.delegate.isReady();
    }

    @Override
    public boolean isEnabled(String context) {
        return this.delegate.isEnabled(context);
    }

    @Override
    public String getTitle() {
        return this.delegate.getTitle();
    }

    @Override
    public String getDescription(String context) {
        return this.delegate.getDescription(context);
    }

    /**
     * Observer forwarding changes of the delegate to the observers of this
     * wrapper.
     */
    private NoParameterObserver<ActionNG> delegateObserver = new NoParameterObserver<ActionNG>() {

        @Override
        public void observableUpdate(ActionNG observable) {
            // We send our self as the observable here instead of the delegate,
            // so the observers only observe this enhanced action.
            AbstractActionNGNoParamWrapper.this
                    .notifyObservers(AbstractActionNGNoParamWrapper.this);
        }
    };
}
