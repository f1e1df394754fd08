package com.quatetix.mscope.viewer.component.export.common.snapshot;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedureTracker;

/** Generates the final image request for a snapshot. */
public interface ImageRequestGenerator {

    /**
     * Generates the final image request for a snapshot.
     *
     * @param boundingBoxRoi the bounding box ROI.
     * @param imagePosition the current image position.
     * @param tracker the progress tracker.
     * @return the desired image request, or {@link RequestedImagePosition#NO_REQUESTED_IMAGE_POSITION} if the
     *         snapshot procedure is aborted.
     */
    RequestedImagePosition generateImageRequest(RelativeArea boundingBoxRoi, PaintedImagePosition imagePosition,
                                                ExportProcedureTracker tracker);
}
