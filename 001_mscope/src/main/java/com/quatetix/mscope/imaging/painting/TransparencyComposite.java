/*
 * Copies source pixels onto a destination that has an alpha band, except pixels whose RGB equals
 * one chosen colour, which are made fully transparent instead.
 */
package com.quatetix.mscope.imaging.painting;

import java.awt.Color;

public class TransparencyComposite extends AbstractComposite {
    /**
     * getRGB packs alpha into the top byte, and this mask drops it so that only red, green and
     * blue are compared.
     */
    private static final int MASK = 0xffffff;
    private final int transparentColour;

    public TransparencyComposite(Color transparentColour) {
        this.transparentColour = transparentColour.getRGB();
    }

    @Override
    protected AbstractCompositeContext createContext() {
        return new AbstractCompositeContext() {
            @Override
            protected void compose(int[] srcValues, int srcBands, int[] dstValues, int dstBands) {
                for (int i = 0; i < srcValues.length / srcBands; i++) {
                    // Source bands 0, 1 and 2 are repacked as 0xRRGGBB, and the destination needs
                    // a fourth band for alpha.
                    if (((srcValues[i * srcBands] << 16 | srcValues[i * srcBands + 1] << 8 | srcValues[i * srcBands + 2]) != (transparentColour & MASK))) {
                        dstValues[i * dstBands] = srcValues[i * srcBands];
                        dstValues[i * dstBands + 1] = srcValues[i * srcBands + 1];
                        dstValues[i * dstBands + 2] = srcValues[i * srcBands + 2];
                        dstValues[i * dstBands + 3] = 0xff;
                    } else {
                        // A match only zeroes the destination alpha, so its colour bands keep
                        // their previous values.
                        dstValues[i * dstBands + 3] = 0;
                    }
                }
            }
        };
    }
}
