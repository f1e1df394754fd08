/*
 * Handle for one resize point of an annotation shape: updateHotSpot moves it to a new image
 * location, and getDirection tells which point it is.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;

public interface HotSpotHandle {
    /**
     * Null object meaning no hot spot: updating does nothing, and its direction is null rather
     * than NONE.
     */
    HotSpotHandle NO_HOT_SPOT_HANDLE = new HotSpotHandle() {
        @Override
        public void updateHotSpot(RelativeLocation relativeImageLocation, PixelDimension referenceDimension) {

        }

        @Override
        public AnnotationShape.Direction getDirection() {
            return null;
        }
    };

    void updateHotSpot(RelativeLocation relativeImageLocation, PixelDimension referenceDimension);

    AnnotationShape.Direction getDirection();
}
