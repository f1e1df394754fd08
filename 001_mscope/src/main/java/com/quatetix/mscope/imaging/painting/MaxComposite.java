package com.quatetix.mscope.imaging.painting;

import java.awt.CompositeContext;

/**
 * Composite that just takes the maximum value of source and destination pixels. Source
 * and destination must both have an RGB colour space and the same number of colour
 * components, otherwise an IllegalArgumentException is thrown at run-time. Only the
 * bands common to source and destination are composited. This Composite performs the
 * same computation for all bands, whether they be colour or alpha components.
 *
 * This composite also allows for contrast and brightness adjustment of the source to be
 * performed in-line with the Composite operation. If contrast and brightness are both
 * zero, a context without the adjustment step is used.
 */
public class MaxComposite extends AbstractComposite {
    private final double srcBrightness;
    private final double srcContrast;
    private final boolean adjusted;

    public MaxComposite(int srcBrightness, double srcContrast) {
        this.srcBrightness = srcBrightness;
        this.srcContrast = Math.pow(2, srcContrast);
        // Contrast 0 becomes factor 2^0 = 1, so brightness 0 with contrast 0 selects the cheaper
        // context that skips the adjustment.
        adjusted = this.srcBrightness != 0 || this.srcContrast != 1.0;
    }

    @Override
    protected CompositeContext createContext() {
        // The choice is fixed at construction, because the adjusted flag and both factors are
        // final.
        return adjusted ? new CompositeContextWithAdjustments() : new CompositeContextWithoutAdjustments();
    }

    private class CompositeContextWithoutAdjustments extends AbstractCompositeContext {
        @Override
        protected void compose(int[] srcValues, int srcBands, int[] dstValues, int dstBands) {
            // Number of source pixels. The destination array must hold at least this many pixels
            // of dstBands values each.
            int ps = srcValues.length / srcBands;
            int bs = Math.min(srcBands, dstBands);
            for (int i = 0; i < ps; i++) {
                for (int b = 0; b < bs; b++) {
                    int srcValue = srcValues[i * srcBands + b];
                    int dstValue = dstValues[i * dstBands + b];
                    dstValues[i * dstBands + b] = srcValue > dstValue ? srcValue : dstValue;
                }
            }
        }
    }
    private class CompositeContextWithAdjustments extends AbstractCompositeContext {
        @Override
        protected void compose(int[] srcValues, int srcBands, int[] dstValues, int dstBands) {
            int ps = srcValues.length / srcBands;
            int bs = Math.min(srcBands, dstBands);
            for (int i = 0; i < ps; i++) {
                for (int b = 0; b < bs; b++) {
                    int srcValue = srcValues[i * srcBands + b];
                    int dstValue = dstValues[i * dstBands + b];
                    //Adjust source pixel value
                    srcValue = (int) (srcValue * srcContrast + srcBrightness + 0.5);
                    // Clamped to 0..255 before the comparison, so the maximum is taken over values
                    // in the destination's range.
                    srcValue = srcValue > 0 ? (srcValue < 255 ? srcValue : 255) : 0;
                    dstValues[i * dstBands + b] = srcValue > dstValue ? srcValue : dstValue;
                }
            }
        }
    }
}
