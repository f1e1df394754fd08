package com.quatetix.mscope.viewer.component.navigation.zoom;

/**
 * Default {@link ZoomSliderDescriptor}.
 */
class ZoomSliderDescriptorImpl implements ZoomSliderDescriptor {
    static final int ZOOM_STEPS = 10;
    private final int additionalTopTicks;

    /**
     * @param allowContinuousZoom slider shall allow continuous zoom
     */
    ZoomSliderDescriptorImpl(boolean allowContinuousZoom) {
        // Continuous zoom adds one doubling of slider steps (10) above 1x. Otherwise 1x is slider
        // value 0.
        this.additionalTopTicks = allowContinuousZoom ? ZoomSliderDescriptorImpl.ZOOM_STEPS : 0;
    }

    /**
     * @return count of integer steps between two powers of two.
     */
    @Override
    public int getZoomSteps() {
        return ZOOM_STEPS;
    }

    /**
     * @return Number of slider steps that corresponds to zooms larger than 1x.
     */
    @Override
    public int getAdditionalTopTicks() {
        return additionalTopTicks;
    }

    /**
     * @return Number of slider steps that corresponds to zooms smaller than allowed discrete zoom allows.
     */
    @Override
    public int getAdditionalBottomTicks() {
        return ZOOM_STEPS;
    }


    /**
     * @return slider integer index for provided relative magnification value.
     */
    @Override
    public int getIndex(double relMagIdx) {
        // The magnification is halved for every 10 steps down the scale. Example, with 10 top
        // ticks: 2 maps to 0, 1 to 10, 0.5 to 20.
        return additionalTopTicks + (int) Math.round(log2(relMagIdx) * ZOOM_STEPS * -1);
    }

    /**
     * @return relative magnification for provided slider integer index value.
     */
    @Override
    public double getRelativeMagnificationIndex(int sliderValue) {
        // This is the inverse of getIndex before rounding. Example: value 20 with 10 top ticks
        // gives 2^-1 = 0.5.
        return Math.pow(2, -(sliderValue - additionalTopTicks) / (double) ZOOM_STEPS);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
