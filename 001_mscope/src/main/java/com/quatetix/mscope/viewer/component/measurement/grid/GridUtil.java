/*
 * Default grid spacing helpers: the smallest power-of-ten spacing covering at least 32 pixels, and
 * its conversion back to a pixel count.
 */
package com.quatetix.mscope.viewer.component.measurement.grid;

class GridUtil {

    static final int MINIMUM_SPACER_SIZE = 32;

    static double calculateSpacingUm(double mpp) {
        return Math.pow(10.0, Math.ceil(Math.log10(mpp * GridUtil.MINIMUM_SPACER_SIZE)));
    }

    static int calculateSpacingPx(double mpp, double spacingUm) {
        if (mpp > 0) {
            return (int) Math.rint(spacingUm / mpp);
        }
        else {
            return GridUtil.MINIMUM_SPACER_SIZE;
        }
    }
    
}
