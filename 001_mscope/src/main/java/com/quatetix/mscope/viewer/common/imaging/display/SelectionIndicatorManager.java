/*
 * Combines several selection indicators into one indicator, identified as "global", that reports a
 * selection in progress while at least one registered indicator does. The combined flag is
 * recomputed when an indicator is added or removed and on every indicator notification. Observers
 * are notified only when the flag flips. The copy-on-write list and the volatile flag let
 * indicators change and be read from different threads without locking.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.observer.AbstractNoParameterObservable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.commonviewer.common.basic.SelectionIndicator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelectionIndicatorManager  extends AbstractNoParameterObservable<SelectionIndicator> implements SelectionIndicator {

    /**
     * Copy-on-write lets the loops here run while indicators are added or removed concurrently.
     */
    private final List<SelectionIndicator> indicators = new CopyOnWriteArrayList<>();

    private transient volatile boolean selectionOngoing = false;

    @Override
    public void destroy() {
        try {
            // Each indicator is detached from the shared observer before the list is cleared, so
            // none keeps calling back after destroy.
            for(SelectionIndicator indicator: indicators) indicator.removeObserver(indicatorObserver);
            indicators.clear();
            indicatorObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public boolean isSelectionOngoing() {
        return selectionOngoing;
    }

    @Override
    public String getIdentifier() {
        return "global";
    }

    public Uninstaller addSelectionIndicator(final SelectionIndicator indicator) {
        indicators.add(indicator);
        indicator.addObserver(indicatorObserver);
        updateSelectionOngoing();
        return new Uninstaller() {
            @Override
            public void uninstall() {
                indicator.removeObserver(indicatorObserver);
                indicators.remove(indicator);
                updateSelectionOngoing();
            }
        };
    }

    private void updateSelectionOngoing() {
        // Worked example: if A is idle and B is ongoing, the loop stops at B with true. An empty
        // list yields false.
        boolean _selectionOngoing = false;
        for(SelectionIndicator indicator: indicators) {
            if (indicator.isSelectionOngoing()) {
                _selectionOngoing = true;
                break;
            }
        }
        // If B stops but A is still ongoing, the flag stays true and no notification is sent.
        if (selectionOngoing != _selectionOngoing) {
            selectionOngoing = _selectionOngoing;
            notifyObservers(this);
        }
    }

    /**
     * One shared observer instance, so removeObserver can find the same object that was
     * registered.
     */
    private NoParameterObserver<SelectionIndicator> indicatorObserver = new NoParameterObserver<SelectionIndicator>() {
        @Override
        public void observableUpdate(SelectionIndicator observable) {
            updateSelectionOngoing();
        }
    };

}
