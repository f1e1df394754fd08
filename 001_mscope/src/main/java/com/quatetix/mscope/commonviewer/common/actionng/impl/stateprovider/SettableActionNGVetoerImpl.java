/*
 * Holds a ready flag and a vetoing flag that callers set directly; the combined veto is true when
 * the vetoer is not ready or is vetoing. Each setter notifies observers only when its value
 * actually changes, and the factory methods pick the starting flags.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider;

import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;

/**
 * A vetoer wrapping the primitive boolean values.
 */
public class SettableActionNGVetoerImpl extends AbstractActionNGVetoer {
    
    private boolean isReady;
    private boolean isVetoing;
    
    /**
     * The default state is ready and not vetoing, so no action is vetoed.
     */
    public SettableActionNGVetoerImpl() {
        this.isReady = true;
        this.isVetoing = false;
    }
    
    private SettableActionNGVetoerImpl(boolean ready, boolean vetoing) {
        this.isReady = ready;
        this.isVetoing = vetoing;
    }
    
    public void setReady(boolean ready) {
        // Repeated calls with the same value are ignored, e.g. setReady(true) on a ready vetoer
        // sends no notification.
        if (this.isReady != ready) {
            this.isReady = ready;
            notifyObservers();
        }
    }
    
    public void setVetoing(boolean vetoing) {
        if (this.isVetoing != vetoing) {
            this.isVetoing = vetoing;
            notifyObservers();
        }
    }
    
    @Override
    public boolean isReady() {
        return isReady;
    }
    
    @Override
    protected boolean isVetoingAction(ActionIdentifier actionIdentifier, String selectedOid) {
        return isVetoing;
    }
    
    public static SettableActionNGVetoerImpl createVetoerWithReady(boolean ready) {
        // Starts not vetoing, yet with ready false every action is still vetoed through isVetoing.
        return new SettableActionNGVetoerImpl(ready, false);
    }
    
    public static SettableActionNGVetoerImpl createVetoerWithVetoing(boolean vetoing) {
        return new SettableActionNGVetoerImpl(true, vetoing);
    }
    
    public static SettableActionNGVetoerImpl createVetoerWithReadyAndVetoing(boolean ready, boolean vetoing) {
        return new SettableActionNGVetoerImpl(ready, vetoing);
    }
}
