/*
 * Assigns priorities to download work. Initial URL requests get default priority, while
 * continuations on downloaded raw images are high priority only if the filter says the tile is
 * still required.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.idd.support.RawImage;

/**
 * Determines the priority of download continuations.
 */
class TilePriorityProvider<T> implements ContinuationPriorityProvider<TaggedURL<T>, RawImage<DownloadedTileTag>> {
    protected final TileRequirementFilter filter;

    public TilePriorityProvider(TileRequirementFilter filter) {
        this.filter = filter;
    }

    @Override
    public Executable.Priority getContinuationPriority(RawImage<DownloadedTileTag> input) {
        // A null input on either path is OBSOLETE.
        if (input == null) return Executable.Priority.OBSOLETE;

        // A tile the filter no longer needs is lowered to LOW_PRIORITY rather than marked
        // OBSOLETE.
        return filter.isTileStillRequired(input.getTag()) ?
                Executable.Priority.HIGH_PRIORITY : Executable.Priority.LOW_PRIORITY;
    }

    @Override
    public Executable.Priority getPriority(TaggedURL<T> input) {
        return input != null ?
                Executable.Priority.DEFAULT_PRIORITY : Executable.Priority.OBSOLETE;
    }

}
