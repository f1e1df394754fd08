/*
 * Base for actions whose readiness and enabled state are decided by a list of vetoers. The action
 * is ready only when every vetoer is ready, and it is enabled in a context only when no vetoer
 * vetoes its identifier there. A single shared observer is subscribed to each vetoer and turns any
 * vetoer change into a notification of this action's own observers, so listeners re-query state
 * after every change. Vetoers come from the constructor or from addVetoer, whose returned
 * uninstaller unsubscribes and removes the vetoer again, and destroy unsubscribes all of them.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl;

import com.quatetix.mscope.common.Generator1;
import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.datatypes.DynArray;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNG;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractActionNG extends AbstractNoParameterObservable<ActionNG> implements ActionNG, VetoableActionNG {

    private final DynArray<ActionNGVetoer> vetoers;

    protected AbstractActionNG(ActionNGVetoer... _vetoers) {
        // The initial capacity is at least one, so an empty vetoer list still gets a non-empty
        // backing array. The generator builds ActionNGVetoer arrays of whatever length DynArray
        // asks for.
        this.vetoers = new DynArray<ActionNGVetoer>(
                Math.max(_vetoers.length, 1),
                new Generator1<ActionNGVetoer[],Integer>() {
                    @Override public ActionNGVetoer[] generate(Integer param) { return new ActionNGVetoer[param]; }
                }
        );

        for (final ActionNGVetoer vetoer : _vetoers) {
            // Adds and subscribes each vetoer without notifying observers, unlike the protected
            // addVetoer.
            _addVetoer(vetoer);
        }
    }

    @Override public void destroy() {
        try {
            ActionNGVetoer[] _vetoers = this.vetoers.getElements();
            // Every loop over the backing array stops at the first null slot and treats it as the
            // end of the filled part.
            for( int i=0, len=_vetoers.length; i<len && _vetoers[i]!=null; i++ ) {
                _vetoers[i].removeObserver(vetoerObserver);
            }
            vetoerObserver = null;
            vetoers.destroy();
        } finally {
            super.destroy();
        }
    }

    /**
     * Returns true if and only if all vetoers return ready
     */
    @Override public boolean isReady() {
        // With no vetoers the loop does not run and the action counts as ready. The first vetoer
        // that is not ready ends the scan.
        boolean isReady = true;

        ActionNGVetoer[] _vetoers = this.vetoers.getElements();
        for( int i=0, len=_vetoers.length; i<len && _vetoers[i]!=null; i++ ) {
            if(!_vetoers[i].isReady()) {
                isReady = false;
                break;
            }
        }

        return isReady;
    }

    @Override public boolean isEnabled(final String context) {
        // This is the same short-circuit scan as isReady, but each vetoer is asked whether it
        // vetoes this action's identifier in the given context. For example, with three vetoers
        // where the second vetoes, the third is never asked and the result is false.
        boolean enabled = true;

        ActionNGVetoer[] _vetoers = this.vetoers.getElements();
        ActionIdentifier identifier = getIdentifier();
        for( int i=0, len=_vetoers.length; i<len && _vetoers[i]!=null; i++ ) {
            if(_vetoers[i].isVetoing(identifier, context)) {
                enabled = false;
                break;
            }
        }

        return enabled;
    }

    /**
     * Unlike isEnabled, this checks every vetoer and collects each one that vetoes, in stored
     * order. The list is empty exactly when isEnabled would return true for the same state.
     */
    @Override public Iterable<ActionNGVetoer> getVetoingVetoers(final String context) {
        final List<ActionNGVetoer> vetoing = new LinkedList<ActionNGVetoer>();

        ActionNGVetoer[] _vetoers = this.vetoers.getElements();
        ActionIdentifier identifier = getIdentifier();
        for( int i=0, len=_vetoers.length; i<len && _vetoers[i]!=null; i++ ) {
            if(_vetoers[i].isVetoing(identifier, context)) {
                vetoing.add(_vetoers[i]);
            }
        }

        return vetoing;
    }

    /**
     * Adds and subscribes the vetoer, then notifies observers at once because the enabled state
     * may now differ. The returned uninstaller unsubscribes, removes and notifies again.
     */
    protected synchronized Uninstaller addVetoer(final ActionNGVetoer vetoer) {
        _addVetoer(vetoer);
        notifyObservers();
        return new Uninstaller() {
            // Synchronized on the anonymous uninstaller object rather than on the action, so it
            // holds a different lock from addVetoer.
            @Override public synchronized void uninstall() {
                vetoer.removeObserver(vetoerObserver);
                vetoers.removeElement(vetoer);
                notifyObservers();
            }
        };
    }

    /**
     * Shared by the constructor and addVetoer. It stores the vetoer before subscribing the shared
     * observer and sends no notification itself.
     */
    private void _addVetoer(final ActionNGVetoer vetoer) {
        vetoers.addElement(vetoer);
        vetoer.addObserver(vetoerObserver);
    }

    /**
     * Shorthand that notifies observers with this action as the source.
     */
    protected void notifyObservers() {
        notifyObservers(this);
    }

    @Override public String toString() {
        return getIdentifier().toString();
    }

    /**
     * Any vetoer change is forwarded as a change of this action.
     */
    private NoParameterObserver<ActionNGVetoer> vetoerObserver = new NoParameterObserver<ActionNGVetoer>() {
        @Override public void observableUpdate(ActionNGVetoer observable) { notifyObservers(); }
    };

    /**
     * Prepends one vetoer to an array; for example, v1 with [a, b] gives [v1, a, b].
     */
    protected static ActionNGVetoer[] vs(ActionNGVetoer v1, ActionNGVetoer[] vs) {
        ActionNGVetoer[] vsNew = new ActionNGVetoer[vs.length+1];
        vsNew[0] = v1;
        System.arraycopy(vs,0,vsNew,1,vs.length);
        return vsNew;
    }

    /**
     * Prepends two vetoers in order; for example, v1 and v2 with [a] give [v1, v2, a].
     */
    protected static ActionNGVetoer[] vs(ActionNGVetoer v1, ActionNGVetoer v2, ActionNGVetoer[] vs) {
        ActionNGVetoer[] vsNew = new ActionNGVetoer[vs.length+2];
        vsNew[0] = v1;
        vsNew[1] = v2;
        System.arraycopy(vs,0,vsNew,2,vs.length);
        return vsNew;
    }
}
