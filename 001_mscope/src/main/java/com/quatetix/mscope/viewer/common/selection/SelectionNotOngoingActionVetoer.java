package com.quatetix.mscope.viewer.common.selection;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.commonviewer.common.actionng.ActionIdentifier;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.AbstractActionNGVetoer;

/**
 * An action vetoer, which vetoes the action, if no selection is ongoing.
 *
 */
class SelectionNotOngoingActionVetoer extends AbstractActionNGVetoer {
    /**
     * The selection which is watched by this action vetoer.
     */
    protected final MutableRegionSelection selection;

    /**
     * Creates a new instance of this action vetoer with the given selection.
     *
     * @param selection The selection, which is associated with the action vetoer.
     */
    SelectionNotOngoingActionVetoer(MutableRegionSelection selection) {
        this.selection = selection;

        // The observer field is initialised before the constructor body runs, so it is non-null
        // here even though it is declared below. The selection keeps a reference to this vetoer
        // until destroy removes the observer.
        this.selection.addObserver(selectionObserver);
    }

    @Override
    public void destroy() {
        try {
            // The finally block ensures super.destroy runs even if removing the observer throws.
            this.selection.removeObserver(selectionObserver);
            this.selectionObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public boolean isVetoingAction(ActionIdentifier actionIdentifier, String context) {
        // The identifier is ignored: every action guarded by this vetoer is vetoed while no
        // selection is ongoing.
        return !selection.isSelectionOngoing();
    }

    private SingleParameterObserver<RegionSelection, RelativeArea> selectionObserver = new SingleParameterObserver<RegionSelection, RelativeArea>() {

        @Override
        public void observableUpdate(RegionSelection observable,
                                     RelativeArea parameter) {
            // Any selection change is forwarded so listeners of this vetoer re-query
            // isVetoingAction.
            SelectionNotOngoingActionVetoer.this.notifyObservers();
        }

    };
}
