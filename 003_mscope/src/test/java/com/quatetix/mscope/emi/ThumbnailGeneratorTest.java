/*
 * Runs ThumbnailGenerator.main on a single file and reads back what it writes under a .thumbnails
 * folder next to that file. The first test uses a one-level 2048x1536 SVS whose quarters are
 * painted in the TestSlides.QUADRANTS colours. It checks the position and colours of the 128x128
 * thumbnail, that label and macro subimage thumbnails exist, and that a light version starting at
 * 1024 pixels wide was made. The second test checks the 64x64 thumbnail of a 600x400 JPEG.
 */
package com.quatetix.mscope.emi;

import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.MScopeDirLightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ThumbnailGeneratorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void makesThumbnailsSubimageThumbnailsAndTheLightVersionOfAnSvs() throws Exception {
        // one level only: the light version adds the smaller ones
        File slide = TestSlides.writeSvs(new File(folder.getRoot(), "slide.svs"), 2048, 1536, 256, 1);

        ThumbnailGenerator.main(new String[] { slide.getPath() });

        BufferedImage thumbnail = ImageIO.read(new File(folder.getRoot(), ".thumbnails/128x128/slide.svs"));
        // The longer side of the 2048x1536 slide scales to 128, which gives a 128x96 picture.
        assertEquals(128, Math.max(thumbnail.getWidth(), thumbnail.getHeight()));
        // the 128x96 picture is centred in white
        TestSlides.assertColour(java.awt.Color.WHITE, thumbnail.getRGB(64, 5));
        // The picture fills rows 16 to 111, since the 32 spare rows are split evenly, so row 5
        // above is margin. Its middle is at column 64 and row 64, so (20,40) lies in the top-left
        // quarter and (108,90) lies in the bottom-right quarter.
        TestSlides.assertColour(TestSlides.QUADRANTS[0], thumbnail.getRGB(20, 40));
        TestSlides.assertColour(TestSlides.QUADRANTS[3], thumbnail.getRGB(108, 90));
        // For an SVS the label and macro subimages also get their own 128x128 thumbnails.
        assertTrue(new File(folder.getRoot(), ".thumbnails/subimage-label-128x128/slide.svs").isFile());
        assertTrue(new File(folder.getRoot(), ".thumbnails/subimage-macro-128x128/slide.svs").isFile());

        List<LightVersionSource.SourceLayer> layers = MScopeDirLightVersionSource.getLightViewerVersionSource(slide).getLayers();
        // The first light version layer is 1024 wide, half the 2048 base, and is numbered 1. So
        // the light version starts one level below the single stored level.
        assertEquals(1024, layers.get(0).getWidth());
        assertEquals(1, layers.get(0).getLayerNumber());
    }

    @Test
    public void makesThumbnailsOfAJpeg() throws Exception {
        File slide = TestSlides.writeFlat(folder.getRoot(), "small.jpg", "jpg", 600, 400);

        ThumbnailGenerator.main(new String[] { slide.getPath() });

        BufferedImage thumbnail = ImageIO.read(new File(folder.getRoot(), ".thumbnails/64x64/small.jpg"));
        assertEquals(64, thumbnail.getWidth());
        // Scaled to 64 wide, the pixel (50,20) lies right of the middle and in the upper part of
        // the picture, where QUADRANTS[1] is expected.
        TestSlides.assertColour(TestSlides.QUADRANTS[1], thumbnail.getRGB(50, 20));
    }
}
