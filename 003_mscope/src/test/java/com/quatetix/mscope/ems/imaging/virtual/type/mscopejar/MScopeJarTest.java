/*
 * Tests MScopeJar in three ways. A jar made from a flat JPEG keeps its tiles after being reopened,
 * given an annotation and stored over its own file. A quality of 0.8 added after 0.85, whose text
 * begins with "0.8", still receives its own layer. A store that fails on a duplicate tile leaves
 * the file on disk byte for byte as it was.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopejar;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class MScopeJarTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keepsTheTilesWhenAnOpenedJarIsStoredToItsOwnFile() throws Exception {
        File slide = TestSlides.writeFlat(folder.getRoot(), "small.jpg", "jpg", 600, 400);
        VirtualImage image = VirtualImageUtils.getVirtualImage(slide, true);
        File jarFile = new File(folder.getRoot(), "small.jpg.mscopejar");
        MScopeJarConverter.convertToMScopeJar(image, 0.75f, 0L).store(jarFile);
        // The jar on disk no longer depends on the source image once it is stored, so the image
        // can be closed here.
        image.close();

        MScopeJar jar = new MScopeJar(jarFile);
        jar.open();
        jar.addAnnotation(new Annotation(new Rectangle()));
        // The jar overwrites the very file it was opened from.
        jar.store(jarFile, true);
        jar.close();

        jar.open();
        BufferedImage tile = ImageIO.read(new ByteArrayInputStream(jar.getLayers(0.75f)[0].getTiles()[0].getAsBytes()));
        // Point (10, 390) lies in the lower-left quadrant of the 600 x 400 picture, which is
        // QUADRANTS[2].
        TestSlides.assertColour(TestSlides.QUADRANTS[2], tile.getRGB(10, 390));
        assertEquals(1, jar.getAnnotations().length);
        jar.close();
    }

    @Test
    public void addsAQualityWhoseTextBeginsAnAddedOne() {
        MScopeJar jar = new MScopeJar();
        jar.addQuality(0.85f);
        jar.addQuality(0.8f);
        jar.addLayer(0.8f, 600, 400, 256, 256);
        // Exactly one layer is found under 0.8.
        assertEquals(1, jar.getLayers(0.8f).length);
    }

    @Test
    public void storeThatCannotWriteAnEntryFailsAndKeepsTheOldJar() throws Exception {
        File jarFile = new File(folder.getRoot(), "a.mscopejar");
        new MScopeJar().store(jarFile);
        // These are the empty jar's bytes, compared again after the failed store.
        byte[] old = Files.readAllBytes(jarFile.toPath());

        MScopeJar jar = new MScopeJar();
        jar.addQuality(0.8f);
        jar.addLayer(0.8f, 256, 256, 256, 256);
        jar.addTile(0.8f, 0, 0, 0, new byte[] { 1 });
        // This second tile has the same arguments as the first, so it cannot be written as a
        // separate entry.
        jar.addTile(0.8f, 0, 0, 0, new byte[] { 2 });
        try {
            jar.store(jarFile);
            fail("the second tile at the same place cannot be written");
        } catch (IOException expected) {
            assertArrayEquals(old, Files.readAllBytes(jarFile.toPath()));
        }
    }
}
