/*
 * Writes a red-and-blue test image with ImageIO writers to temporary JPEG, PNG and JPEG 2000
 * files. It decodes them through ImageDecoder from bytes and from files, at full size and at a
 * target size. The native JPEG 2000 libraries are enabled once before any test runs. Each check
 * compares the decoded size and samples one point in each half of the image.
 */
package com.quatetix.mscope.imaging.decoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The decoder chain: the Kakadu plugin (through the kdu_jni stand-in) in front of the ImageIO
 * plugin, decoding whole images and decoding to a smaller target size.
 */
public class ImageDecoderTest {

    private static final int W = 96;
    private static final int H = 64;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void enableKakadu() throws Exception {
        DecodingPluginUtil.enableNativeJ2kLibraries();
    }

    /** Left half red, right half blue. */
    private static BufferedImage twoColourImage() {
        BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, W / 2, H);
        g.setColor(Color.BLUE);
        g.fillRect(W / 2, 0, W / 2, H);
        g.dispose();
        return image;
    }

    private File write(String format, String suffix) throws Exception {
        File file = tmp.newFile("image." + suffix);
        // next() takes the first writer registered for the format name, so the jp2 case needs a
        // JPEG 2000 writer on the classpath.
        ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(twoColourImage());
        } finally {
            writer.dispose();
        }
        return file;
    }

    private static void assertTwoColours(BufferedImage image, int width, int height) {
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        // Samples at a quarter and three quarters of the width, at mid height, stay away from the
        // colour edge at W / 2 that lossy compression blurs; for 96x64 these are (24, 32) and (72,
        // 32).
        assertColour(Color.RED, image.getRGB(width / 4, height / 2));
        assertColour(Color.BLUE, image.getRGB(3 * width / 4, height / 2));
    }

    private static void assertColour(Color expected, int rgb) {
        Color actual = new Color(rgb);
        // Each channel may differ by up to 23, so lossy JPEG output still matches.
        assertTrue("expected " + expected + " but was " + actual,
                Math.abs(expected.getRed() - actual.getRed()) < 24
                        && Math.abs(expected.getGreen() - actual.getGreen()) < 24
                        && Math.abs(expected.getBlue() - actual.getBlue()) < 24);
    }

    @Test
    public void jpegAndPngPassTheKakaduPluginAndDecodeThroughImageIo() throws Exception {
        for (String format : new String[] {"jpeg", "png"}) {
            File file = write(format, format);
            assertTwoColours(ImageDecoder.decode(Files.readAllBytes(file.toPath())), W, H);
            assertTwoColours(ImageDecoder.decode(file), W, H);
            // ImageIO subsamples by ceil(max(96/30, 64/30)) = 4: 24x16
            assertTwoColours(ImageDecoder.decodeToTargetSize(file, 30, 30), 24, 16);
            assertEquals(new java.awt.Dimension(W, H), ImageDecoder.getImageDimensions(file));
        }
    }

    @Test
    public void jp2DecodesThroughKakaduAtFullAndReducedResolution() throws Exception {
        File file = write("jpeg2000", "jp2");
        assertTwoColours(ImageDecoder.decode(Files.readAllBytes(file.toPath())), W, H);
        // Kakadu halves until both sides fit: 96x64 -> 48x32 -> 24x16
        assertTwoColours(ImageDecoder.decodeToTargetSize(file, 30, 30), 24, 16);
        // 96x64 exceeds 50x40 only in width; one halving gives 48x32, which fits, and this
        // overload names the format explicitly.
        assertTwoColours(ImageDecoder.decodeToTargetSize(file, "jpeg2000", 50, 40), 48, 32);
    }
}
