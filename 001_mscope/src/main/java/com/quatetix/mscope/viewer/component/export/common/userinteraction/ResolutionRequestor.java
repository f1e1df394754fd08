package com.quatetix.mscope.viewer.component.export.common.userinteraction;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

/** Asks the user for the magnification level at which to import the snapshot. */
public interface ResolutionRequestor {

    /**
     * Asks the user for the magnification level at which to import the snapshot, or <code>null</code> if the export
     * procedure should be cancelled.
     *
     * @param boundingBoxRoi the bounding box ROI.
     * @param imagePosition the current image position.
     * @return the resolution selected, or <code>null</code> if the export procedure is cancelled.
     */
    MagnificationLevel askUserForMagnification(RelativeArea boundingBoxRoi, PaintedImagePosition imagePosition);
}
