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
                // Iterates over the destination length and reads the source at the same index, so
                // the source array must be at least as long.
                for (int i = 0; i < dstValues.length; i++) {
                    int srcValue = srcValues[i];
                    dstValues[i] = (((srcValue) & 0xff) * bm / 255) | (((srcValue >> 8) & 0xff) * gm / 255) | (((srcValue >> 16) & 0xff) * rm / 255);
                }
            }
        };
    }
}
