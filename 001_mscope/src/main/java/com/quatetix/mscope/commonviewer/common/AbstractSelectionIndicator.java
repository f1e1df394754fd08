/*
 * Holds a volatile flag telling observers whether a selection is in progress; subclasses inherit
 * it. Setting the flag notifies observers with this indicator only when the value actually
 * changes.
 */
package com.quatetix.mscope.commonviewer.common;

import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.commonviewer.common.basic.MutableSelectionIndicator;
import com.quatetix.mscope.commonviewer.common.basic.SelectionIndicator;

public abstract class AbstractSelectionIndicator extends AbstractNoParameterObservable<SelectionIndicator> implements MutableSelectionIndicator {
    private volatile boolean selectionOngoing = false;

    @Override
    public void setSelectionOngoing(final boolean selectionOngoing) {
        // Setting the current value again does nothing, so observers get exactly one notification
        // per real transition.
        if(this.selectionOngoing != selectionOngoing) {
            this.selectionOngoing = selectionOngoing;
            notifyObservers(this);
        }
    }

    @Override
    public boolean isSelectionOngoing() {
        return selectionOngoing;
    }
}
