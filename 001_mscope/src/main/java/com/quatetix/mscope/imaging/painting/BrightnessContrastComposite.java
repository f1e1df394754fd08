/*
 * Replaces each destination band with the matching source band, scaled by 2 to the power of the
 * contrast, offset by the brightness and limited to 0..255.
 */
package com.quatetix.mscope.imaging.painting;

import com.quatetix.mscope.common.MathUtils;

public class BrightnessContrastComposite extends AbstractComposite {
    private final double srcBrightness;
    private final double srcContrast;

    public BrightnessContrastComposite(int srcBrightness, double srcContrast) {
        this.srcBrightness = srcBrightness;
        // Contrast is stored as an exponent: 0 gives factor 1.0, 1 gives 2.0 and -1 gives 0.5.
        this.srcContrast = Math.pow(2, srcContrast);
    }

    @Override
    protected AbstractCompositeContext createContext() {
        return new AbstractCompositeContext() {
            @Override
            protected void compose(int[] srcValues, int srcBands, int[] dstValues, int dstBands) {
                for (int i = 0; i < srcValues.length / srcBands; i++) {
                    for (int b = 0; b < Math.min(srcBands, dstBands); b++) {
                        // For example, with factor 2.0 and brightness 10, source 100 gives 210 and
                        // source 200 gives 410, which is constrained to 255; the old destination
                        // value is discarded.
                        dstValues[i * dstBands + b] = MathUtils.constrain((int) Math.round(srcValues[i * srcBands + b] * srcContrast + srcBrightness), 0, 255);
                    }
                }
            }
        };
    }
}
