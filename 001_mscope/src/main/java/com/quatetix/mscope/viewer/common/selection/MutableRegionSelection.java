package com.quatetix.mscope.viewer.common.selection;

import com.quatetix.mscope.common.media.RelativeLocation;

/**
 * Adds the possibility to update the region selection.
 *
 */
public interface MutableRegionSelection extends RegionSelection {
    /**
     * Starts a new selection with the given start location.
     * hasSelection and isSelectionOngoing also turn to true.
     *
     * @param location The location where the selection started.
     */
    void startAt(RelativeLocation location);

    /**
     * Updates the current selection. If the selection is finished this
     * method does not have any effect.
     *
     * @param currentLocation The current location of the selection.
     */
    void updateWith(RelativeLocation currentLocation);

    /**
     * Resets a selection. All selection related properties are reset, but the observers
     * are not removed.
     */
    void reset();

    /**
     * Completes the ongoing selection.
     */
    void finish();
}
