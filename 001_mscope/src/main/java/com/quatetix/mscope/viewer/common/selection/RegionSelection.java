package com.quatetix.mscope.viewer.common.selection;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.common.observer.SingleParameterObserver;

/**
 * Observers get the selection itself and a relative area. The vetoer and Selector below ignore the
 * area and re-read state from the selection.
 */
public interface RegionSelection extends Observable<SingleParameterObserver<RegionSelection, RelativeArea>> {
    /**
     * @return The area of the selection inside the bounding box of the selection rule.
     */
    RelativeArea getSelectedAreaInBoundingBox();

    /**
     * @return true, if a selection exists.
     */
    boolean hasSelection();

    /**
     * @return true, if a selection action is ongoing.
     */
    boolean isSelectionOngoing();

    /**
     * @return true, if the selection was completed.
     */
    boolean isFinished();
}
