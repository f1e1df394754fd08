/*
 * Reports one mouse position in several coordinate frames, as absolute pixel locations and
 * relative locations. It also gives the layer and viewport sizes that those locations refer to.
 * Pairing an absolute location with the size of its frame lets a consumer convert between the
 * frames.
 */
package com.quatetix.mscope.commonviewer.common.basic;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;

public interface MousePosition {

     /**
      * Absolute pixel location inside the layer, whose extent getLayerSize gives.
      */
     PixelLocation getAbsoluteLayerPixelLocation();

     RelativeLocation getRelativeImageLocation();

     PixelDimension getLayerSize();

     PixelLocation getViewportLocation();

     PixelDimension getViewportSize();

    /**
     * The bounding box location comes in a relative and an absolute form, as the image and layer
     * locations do.
     */
    RelativeLocation getRelativeBoundingBoxLocation();

    PixelLocation getAbsoluteBoundingBoxLocation();

    /**
     * Null position used when no mouse position is known. Every getter returns the placeholder
     * constant of its type, and toString gives a fixed text.
     */
    public static final MousePosition NO_MOUSE_POSITION = new MousePosition() {
        @Override
        public PixelLocation getAbsoluteLayerPixelLocation() {
            return PixelLocation.NO_PIXEL_LOCATION;
        }

        @Override
        public RelativeLocation getRelativeImageLocation() {
            return RelativeLocation.NO_RELATIVE_LOCATION;
        }

        @Override
        public PixelDimension getLayerSize() {
            return PixelDimension.NO_PIXEL_DIMENSION;
        }

        @Override
        public PixelLocation getViewportLocation() {
            return PixelLocation.NO_PIXEL_LOCATION;
        }

        @Override
        public PixelDimension getViewportSize() {
            return PixelDimension.NO_PIXEL_DIMENSION;
        }

        @Override
        public RelativeLocation getRelativeBoundingBoxLocation() {
            return RelativeLocation.NO_RELATIVE_LOCATION;
        }

        @Override
        public PixelLocation getAbsoluteBoundingBoxLocation() {
            return PixelLocation.NO_PIXEL_LOCATION;
        }

        @Override
        public String toString() {
            return "MouseLocation { NO_MOUSE_LOCATION }";
        }
    };
}
