package com.quatetix.mscope.imaging;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.transform.PixelLocationAffineTransform;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

/**
 * ImagePosition data associated with an image that has actually been painted to the screen. This includes the
 * original requested image position, along with actual dimensions and the results of any image processing. An
 * important aspect is that the viewport will not always be the same as the requested viewport.
 *
 * @see #getViewportAreaInCanvas()
 */
public interface PaintedImagePosition extends ImagePosition {

    /**
     * A canvas dimension that is equal to the bounding box that accounts for rotation. When the rotation is {@code 0},
     * this will be the same dimension as the {@link com.quatetix.mscope.imaging.slides.virtual.VirtualLayer#getLayerSize()}.
     * When a rotation is applied, this will be a larger dimension that contains the entire layer pixel region.
     *
     * @return the canvas size
     */
    PixelDimension getCanvasSize();

    /**
     * Gets the relative viewport area with respect to the canvas size. This could differ
     * from the {@link #getViewportSize()} due to any affine transformations (such as rotations), particularly
     * when "out of bounds" of the {@link PaintedImagePosition#getLayer()} layer size.
     *
     * @return the relative viewport area
     */
    RelativeArea getRelativeViewportAreaInCanvas();

    /**
     * Gets the viewport area in the painted canvas. This could differ from the
     * {@link #getViewportSize()} and {@link #getCenter()} due to any
     * affine transformations (such as rotations), particularly
     * when "out of bounds" of the {@link PaintedImagePosition#getLayer()} layer size. In the case of no rotation,
     * this area will be at most the same dimension as the request viewport size.
     *
     * @return the viewport area
     */
    PixelArea getViewportAreaInCanvas();

    /**
     * Indicates if the image has been completely painted or decoded.
     *
     * @return true, if completely painted
     */
    boolean isCompletelyPainted();

    /**
     * Verifies that this represents a painted image position that is based on an image has been painted
     * to the screen from a request.
     *
     * @return true, if is based on request
     */
    boolean isBasedOnRequest();

    /**
     * Method that allows one to verify if an image area is part or in the painted viewport of this object.
     *
     * @param imageArea the image area
     * @return true, if is intersecting
     */
    boolean isIntersecting(PixelArea imageArea);

    /**
     * A transform applied to the {@link #getCanvasSize()} to generate the {@link #getViewportSize()}. In most cases this
     * will consist of clipping, translation and scaling in the event of an out of bounds viewport, digitally zoomed
     * 	viewport, or perspective correction.
     *
     * @return the transform
     * @see PixelLocationAffineTransform#IDENTITY_TRANSFORM
     */
    PixelLocationAffineTransform getTransform();

    /** No painted image position. */
    PaintedImagePosition NO_PAINTED_IMAGE_POSITION = new PaintedImagePosition() {
        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.PaintedImagePosition#getLayer()
         */
        @Override
		public VirtualLayer getLayer() {
            // The shared empty layer stands in for a real one, and getCanvasSize derives its
            // result from it.
            return VirtualImageBuilder.EMPTY_DEFAULT_LAYER;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.PaintedImagePosition#getRelativeCenter()
         */
        @Override
        public RelativeLocation getRelativeCenter(){
            return RelativeLocation.NO_RELATIVE_LOCATION;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.PaintedImagePosition#getCenter()
         */
        @Override
		public PixelLocation getCenter() {
            // A no-location constant is returned rather than null, so callers can compare against
            // it.
            return PixelLocation.NO_PIXEL_LOCATION;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.PaintedImagePosition#getRotation()
         */
        @Override
		public Rotation getRotation() {
            return Rotation.NO_ROTATION;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.PaintedImagePosition#getViewportAreaInCanvas()
         */
        @Override
        public PixelArea getViewportAreaInCanvas() {
            // A no-area constant is returned rather than being computed from the center and
            // viewport.
            return PixelArea.NO_PIXEL_AREA;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.PaintedImagePosition#getRelativeViewportAreaInCanvas()
         */
        @Override
        public RelativeArea getRelativeViewportAreaInCanvas(){
            return RelativeArea.EMPTY_RELATIVE_AREA;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.PaintedImagePosition#getCanvasSize()
         */
        @Override
        public PixelDimension getCanvasSize() {
            // Canvas size is taken from the placeholder layer rather than a no-dimension constant.
            // With no rotation, the canvas equals the layer size, as the interface describes.
            return getLayer().getLayerSize();
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.PaintedImagePosition#getViewportSize()
         */
        @Override
        public PixelDimension getViewportSize() {
            return PixelDimension.NO_PIXEL_DIMENSION;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.PaintedImagePosition#isCompletelyPainted()
         */
        @Override
        public boolean isCompletelyPainted() {
            // This sentinel reports itself as complete although nothing was painted.
            // isBasedOnRequest returning false is what separates it from a real painted position.
            return true;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.PaintedImagePosition#isBasedOnRequest()
         */
        @Override
        public boolean isBasedOnRequest() {
            // This is the only implementation shown that returns false here.
            // PaintedImagePositionImpl always returns true.
            return false;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.PaintedImagePosition#isIntersecting(com.quatetix.mscope.common.media.PixelArea)
         */
        @Override
        public boolean isIntersecting(PixelArea imageArea) {
            // The sentinel never intersects any area, so no image region is ever treated as
            // visible through it.
            return false;
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.imaging.PaintedImagePosition#getTransform()
         */
        @Override
        public PixelLocationAffineTransform getTransform() {
            // Identity is used because the sentinel applies no clipping, translation or scaling.
            return PixelLocationAffineTransform.IDENTITY_TRANSFORM;
        }
    };

}
