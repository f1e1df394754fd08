/*
 * Feeds one-pixel images through RescaleImageDisplayFilter and GammaImageDisplayFilter, both
 * reading their settings from one shared colour model. set writes all six values in one write
 * access, pixel builds a 1 x 1 image of a given type from r, g and b, and rgb reads the pixel back
 * as three channels from 0 to 255. The tests check contrast and brightness arithmetic with
 * clipping, per-channel factors across four image layouts, a grey image, and gamma.
 */
package com.quatetix.mscope.viewer.component.colour;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class ColourFilterTest {

    /**
     * JUnit creates a new instance per test, so each test starts with a fresh model and no
     * settings carry over.
     */
    private final SimpleModelNGImpl<ColourParameter> model = new SimpleModelNGImpl<>(ColourParameter.COLOUR_PARAMETER_SET);

    private void set(final int brightness, final float contrast, final float gamma, final float red, final float green, final float blue) {
        model.giveWriteAccessTo(new ModelNGWriteClient<ColourParameter>() {
            @Override
            public void accessMutableModel(ModelNGWriteAccess<ColourParameter> modelAccess) {
                modelAccess.setValue(ColourParameter.BRIGHTNESS_PARAMETER, brightness);
                modelAccess.setValue(ColourParameter.CONTRAST_PARAMETER, contrast);
                modelAccess.setValue(ColourParameter.GAMMA_PARAMETER, gamma);
                modelAccess.setValue(ColourParameter.RGB_RED_PARAMETER, red);
                modelAccess.setValue(ColourParameter.RGB_GREEN_PARAMETER, green);
                modelAccess.setValue(ColourParameter.RGB_BLUE_PARAMETER, blue);
            }
        });
    }

    private static BufferedImage pixel(int type, int r, int g, int b) {
        BufferedImage image = new BufferedImage(1, 1, type);
        // setRGB takes packed 0xRRGGBB for any image type and converts it, so BGR layouts still
        // get the right colour.
        image.setRGB(0, 0, (r << 16) | (g << 8) | b);
        return image;
    }

    private static int[] rgb(BufferedImage image) {
        int p = image.getRGB(0, 0);
        // Shifting by 16 and 8 and masking with 0xff picks out red, green and blue; the alpha byte
        // is dropped.
        return new int[] {(p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff};
    }

    @Test
    public void contrastScalesAndBrightnessOffsetsEveryChannel() {
        set(20, 1.5f, 1.0f, 1.0f, 1.0f, 1.0f);
        BufferedImage image = new RescaleImageDisplayFilter(model).filter(pixel(BufferedImage.TYPE_INT_RGB, 100, 50, 200));
        // 100*1.5+20, 50*1.5+20, 200*1.5+20 clipped to 255
        assertArrayEquals(new int[] {170, 95, 255}, rgb(image));
    }

    @Test
    public void channelFactorsApplyToTheirOwnChannelWhateverTheImageLayout() {
        set(0, 1.0f, 1.0f, 1.0f, 2.0f, 0.5f);
        RescaleImageDisplayFilter filter = new RescaleImageDisplayFilter(model);
        for (int type : new int[] {BufferedImage.TYPE_INT_RGB, BufferedImage.TYPE_INT_ARGB, BufferedImage.TYPE_3BYTE_BGR, BufferedImage.TYPE_INT_BGR}) {
            // Red times 1, green times 2 and blue times 0.5 turn 10, 20, 60 into 10, 40, 30; the
            // same result for every type shows the factors follow the colour, not the band order.
            assertArrayEquals("image type " + type, new int[] {10, 40, 30}, rgb(filter.filter(pixel(type, 10, 20, 60))));
        }
    }

    @Test
    public void aGreyImageGetsContrastWhenAChannelFactorIsSet() {
        set(0, 1.5f, 1.0f, 1.2f, 1.0f, 1.0f);
        // TYPE_BYTE_GRAY has a single band, whose sample is set directly to 100.
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
        image.getRaster().setSample(0, 0, 0, 100);
        // 100 times 1.5 gives 150: contrast applies to the grey band and the red factor 1.2 leaves
        // it unchanged.
        assertEquals(150, new RescaleImageDisplayFilter(model).filter(image).getRaster().getSample(0, 0, 0));
    }

    @Test
    public void gammaBrightensMidTonesAndIsOffAtOne() {
        GammaImageDisplayFilter filter = new GammaImageDisplayFilter(model);
        // The filter is inactive before any value has been written to the model.
        assertFalse(filter.isActive());
        set(0, 1.0f, 2.0f, 1.0f, 1.0f, 1.0f);
        // (64/255)^(1/2) * 255 = 127.75; black and white stay
        assertArrayEquals(new int[] {128, 0, 255}, rgb(filter.filter(pixel(BufferedImage.TYPE_INT_RGB, 64, 0, 255))));
    }
}
