package com.quatetix.mscope.imaging;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

/**
 * An extension of {@link ImagePosition} which allows for additional elements to generated and cached pertaining to an original image
 * request. For instance, the actual pixel location and image area can be obtained from a {@link RelativeLocation}
 * (which would normally need to use the viewport and associated rotation to obtain).
 *
 * @see ImagePositionUtil
 */
public interface RequestedImagePosition extends ImagePosition {

    /**
     * Obtains an image area that bounds all possible pixel data that can be open to be visible through the
     * center, viewport size and rotation. This bounding area is based on its corresponding layer size, since there are
     * no bounds to the canvas coordinates associated with a partially or completely decoded image.
     * This is useful for the actual pixels of the area that should be requested (created using affine transform request region
     * calculation).
     *
     * @return the layer pixel area
     */
    PixelArea getLayerPixelArea();

    /** No requested image position. */
    RequestedImagePosition NO_REQUESTED_IMAGE_POSITION = new RequestedImagePosition() {
        
        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.RequestedImagePosition#getLayer()
         */
        @Override
		public VirtualLayer getLayer() {
            // The shared empty layer stands in for a real one.
            return VirtualImageBuilder.EMPTY_DEFAULT_LAYER;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.RequestedImagePosition#getRelativeCenter()
         */
        @Override
        public RelativeLocation getRelativeCenter(){
            // A no-location constant is returned rather than null.
            return RelativeLocation.NO_RELATIVE_LOCATION;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.RequestedImagePosition#getRotation()
         */
        @Override
		public Rotation getRotation() {
            return Rotation.NO_ROTATION;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.RequestedImagePosition#getViewportSize()
         */
        @Override
		public PixelDimension getViewportSize() {
            return PixelDimension.NO_PIXEL_DIMENSION;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.RequestedImagePosition#getCenter()
         */
        @Override
		public PixelLocation getCenter() {
            return PixelLocation.NO_PIXEL_LOCATION;
        }

        /**
         * Gets the bounding box size.
         *
         * @return the bounding box size
         */
        public PixelDimension getBoundingBoxSize() {
            // The bounding box equals the viewport size because this sentinel never rotates. This
            // method is not part of the interface.
            return getViewportSize();
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.RequestedImagePosition#getLayerPixelArea()
         */
        @Override
		public PixelArea getLayerPixelArea() {
            // A no-area constant is returned, so no layer pixels are ever requested for this
            // sentinel.
            return PixelArea.NO_PIXEL_AREA;
        }

        /* (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            // This gives a fixed label, so the sentinel is recognisable in logs.
            return "NO_REQUESTED_IMAGE_POSITION";
        }
    };

}
