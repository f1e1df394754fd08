package com.quatetix.mscope.imaging.painting;

public class ChannelMultiplyComposite extends AbstractComposite {
    private final int bm;
    private final int gm;
    private final int rm;

    /**
     * Multipliers are packed as 0xRRGGBB. Each byte scales as value * m / 255, so 0xff keeps a
     * channel and 0 removes it.
     */
    public ChannelMultiplyComposite(int channelMultipliers) {
        this.bm = channelMultipliers & 0xff;
        this.gm = (channelMultipliers >> 8) & 0xff;
        this.rm = (channelMultipliers >> 16) & 0xff;
    }

    @Override
    protected AbstractCompositeContext createContext() {
        return new AbstractCompositeContext() {
            @Override
            protected void compose(int[] srcValues, int srcBands, int[] dstValues, int dstBands) {
                // Iterates pixel by pixel and scales each band shared by source and destination
                // (bands in R, G, B order; any further band is copied unscaled).
                int pixels = dstValues.length / dstBands;
                for (int p = 0; p < pixels; p++) {
                    for (int b = 0; b < dstBands && b < srcBands; b++) {
                        int srcValue = srcValues[p * srcBands + b];
                        int m = b == 0 ? rm : b == 1 ? gm : b == 2 ? bm : 255;
                        dstValues[p * dstBands + b] = (srcValue & 0xff) * m / 255;
                    }
                }
            }
        };
    }
}
