package com.quatetix.mscope.viewer.component.navigation.zoom;

/**
 * Describes common parameters shared across zoom slider models.
 */
public interface ZoomSliderDescriptor {

    /**
     * @return count of integer steps between two powers of two.
     */
    int getZoomSteps();

    /**
     * @return Number of slider steps that corresponds to zooms larger than 1x.
     */
    int getAdditionalTopTicks();

    /**
     * @return Number of slider steps that corresponds to zooms smaller than allowed discrete zoom allows.
     */
    int getAdditionalBottomTicks();

    /**
     * @return slider integer index for provided relative magnification value.
     */
    int getIndex(double relMagIdx);

    /**
     * @return relative magnification for provided slider integer index value.
     */
    double getRelativeMagnificationIndex(int sliderValue);
}
