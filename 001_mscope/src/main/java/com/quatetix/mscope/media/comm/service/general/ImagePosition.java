package com.quatetix.mscope.media.comm.service.general;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;

public interface ImagePosition {

    /**
     * Stands for "no position". Numbers are zero and each reference getter returns its own empty
     * constant instead of null. A magnification index of 0.0 reads as most zoomed out.
     */
    ImagePosition NO_IMAGE_POSITION = new ImagePosition() {

        @Override
        public double getRelativeMagnificationIndex() {
            return 0.0;
        }

        @Override
        public RelativeLocation getCenter() {
            return RelativeLocation.NO_RELATIVE_LOCATION;
        }

        @Override
        public RelativeArea getCanvasArea() {
            return RelativeArea.EMPTY_RELATIVE_AREA;
        }

        @Override
        public PixelDimension getViewport() {
            return PixelDimension.NO_PIXEL_DIMENSION;
        }

        @Override
        public int getZLevel() {
            return 0;
        }

        @Override
        public double getRotation() {
            return 0;
        }

    };

    /**
     * @return  A relative magnficiation index between [0 (most zoomed out) and 1 (least zoomed out)]
     */
    double getRelativeMagnificationIndex();

    /**
     * @return      Center of the image currently in the viewport
     */
    RelativeLocation getCenter();

    /**
     * @return      The area of the canvas visible in the viewport, given as relative coordinates
     */
    RelativeArea getCanvasArea();

    /**
     * @return      The viewport size
     */
    PixelDimension getViewport();

    /**
     * @return      The currently active Z-Level
     */
    int getZLevel();

    /**
     * @return      The rotation from the original orientation of the image
     */
    double getRotation();
}
