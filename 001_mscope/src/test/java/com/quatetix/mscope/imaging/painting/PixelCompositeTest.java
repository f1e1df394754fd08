/*
 * Draws one filled image onto another through MaxComposite and BrightnessContrastComposite, then
 * reads single pixels to check how each composite combines source and destination. A small helper
 * builds the solid-colour RGB images both tests use.
 */
package com.quatetix.mscope.imaging.painting;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * Draws through the Java2D composites the fluorescence painter uses.
 */
public class PixelCompositeTest {

    /**
     * Builds an opaque TYPE_INT_RGB image filled with one colour, and disposes the Graphics2D it
     * used.
     */
    private static BufferedImage filled(int width, int height, Color colour) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    @Test
    public void everyPixelOfTheDrawnAreaTakesTheMaximumOfEachBand() {
        BufferedImage dst = filled(40, 30, new Color(10, 200, 30));
        Graphics2D g = dst.createGraphics();
        g.setComposite(new MaxComposite(0, 0));
        // The 20x30 source lands on columns 10 to 29 over the full height. Each band there becomes
        // the larger of source and destination: (max(10,120), max(200,50), max(30,30)) =
        // (120,200,30).
        g.drawImage(filled(20, 30, new Color(120, 50, 30)), 10, 0, null);
        g.dispose();

        // Column 5 is left of the drawn area, so the destination colour stays.
        assertEquals(new Color(10, 200, 30).getRGB(), dst.getRGB(5, 15));
        assertEquals(new Color(120, 200, 30).getRGB(), dst.getRGB(10, 0));
        assertEquals(new Color(120, 200, 30).getRGB(), dst.getRGB(29, 29));
        // Column 30 is the first column past 10 + 20, so it keeps the destination colour.
        assertEquals(new Color(10, 200, 30).getRGB(), dst.getRGB(30, 29));
    }

    @Test
    public void brightnessIsAddedToTheSourceBeforeItReplacesTheDestination() {
        BufferedImage dst = filled(4, 4, Color.BLACK);
        Graphics2D g = dst.createGraphics();
        g.setComposite(new BrightnessContrastComposite(50, 0));
        g.drawImage(filled(4, 4, new Color(100, 220, 0)), 0, 0, null);
        g.dispose();

        // The expected value is the source plus 50 in each band, clamped at 255: 100+50=150,
        // 220+50=270 becomes 255, and 0+50=50. The black destination does not enter the result.
        assertEquals(new Color(150, 255, 50).getRGB(), dst.getRGB(3, 3));
    }
}
