package com.quatetix.mscope.commonviewer.common.view.swing;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

public interface Deselectable extends Observable<NoParameterObserver<Deselectable>>
{
    /**
     * Null object for when no real deselectable exists. It never deselects, always reports false,
     * and ignores observers, so callers need no null checks.
     */
    static final Deselectable NO_DESELECTABLE = new Deselectable()
    {
        public void deselect()
        {
        }

        public boolean isDeselectable()
        {
            return false;
        }

        public void addObserver(NoParameterObserver<Deselectable> observer)
        {
        }

        public void removeObserver(NoParameterObserver<Deselectable> observer)
        {
        }
    };


    /**
     * Deselects the current selection
     */
    void deselect();


    /**
     * Returns {@code true} if the current selection can be deselected
     * @return <code>true</code> if the current selection can be cleared.
     */
    boolean isDeselectable();
}
