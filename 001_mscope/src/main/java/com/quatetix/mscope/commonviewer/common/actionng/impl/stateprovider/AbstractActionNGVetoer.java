package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;

/**
 * All ActionNGVetoers should extend this abstract class. Every time you want to
 * veto actions, you should return true from {@link
 * #isVetoingAction(ActionIdentifier, String)}
 * and then call {@link #notifyObservers()} to inform the
 * observers that you have changed.
 */
public abstract class AbstractActionNGVetoer extends AbstractNoParameterObservable<ActionNGVetoer>
    implements ActionNGVetoer {

    /**
     * This AbstractActionNGVetoer is always ready. Override to provide changing
     * values.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Vetoes the provided action if this vetoer is not ready or if
     * {@link #isVetoingAction(ActionIdentifier, String)} vetoes it.
     * @param actionIdentifier provided actionIdentifier
     * @param selectedOid selection
     * @return true if we should veto
     */
    @Override
    public final boolean isVetoing( ActionIdentifier actionIdentifier, String selectedOid) {
        // Readiness is checked first. While not ready, isVetoingAction is never called, so
        // subclasses need not handle the not-ready state.
        return !isReady() || isVetoingAction( actionIdentifier, selectedOid);
    }

    /**
     * Override this method and provide actual veto logic.
     *
     * @param actionIdentifier the provided action identifier
     * @param selectedOid selection
     * @return true if the action should be disabled by this vetoer
     */
    protected abstract boolean isVetoingAction( ActionIdentifier actionIdentifier, String selectedOid);

    /**
     * Passes this vetoer as the argument, matching the observer type
     * NoParameterObserver<ActionNGVetoer>.
     */
    protected void notifyObservers() {
        this.notifyObservers( this );
    }

    @Override
    public String toString() {
        // Reports only the concrete class name, not the current veto or ready state.
        return getClass().getSimpleName();
    }
}
