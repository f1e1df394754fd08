package com.quatetix.mscope.viewer.component.export.common.snapshot;

import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;

import java.awt.image.BufferedImage;

/** The snapshot target. */
public interface SnapshotTarget {

    /**
     * Prepares this target, depending on the image position and region being snapshot.
     *
     * @param request the request for the image to be handled.
     * @param tracker the tracker for the current procedure.
     * @return the prepared target, typically a wrapper around this target. If export is cancelled, then
     *         {@link #NO_PREPARED_SNAPSHOT_TARGET} is returned.
     */
    PreparedSnapshotTarget prepare(RequestedImagePosition request, ExportProcedureTracker tracker);

    /** Returned when no target was prepared; handles nothing. */
    PreparedSnapshotTarget NO_PREPARED_SNAPSHOT_TARGET = new PreparedSnapshotTarget() {
        // This does nothing. SnapshotExportProcedure compares against this exact instance by
        // identity, so a target must return it to cancel; a new empty implementation would be
        // handled as a real target.
        public void handle(BufferedImage image, PaintedImagePosition imagePosition, ExportProcedureTracker tracker) {
        }
    };

    /**
     * The prepared snapshot target, already prepared for a given position/region. In some cases this is just a
     * wrapper around a {@link SnapshotTarget}.
     */
    public interface PreparedSnapshotTarget {

        /**
         * Handles the image.
         *
         * @param image the image to be handled.
         * @param imagePosition the image position to which the image corresponds.
         * @param tracker the tracker for the current procedure.
         */
        void handle(BufferedImage image, PaintedImagePosition imagePosition, ExportProcedureTracker tracker);
    }
}
