/*
 * Writes a two-level 1536x1024 pyramid TIFF with 256-pixel tiles, then retiles it with
 * SimpleRetileTool using 0.75f. It then reads the result back through MScopeDirLightVersionSource.
 * It expects a pyramid.tif.mscopedir folder beside the slide, two layers 1536 and 768 wide,
 * 512-pixel JPEG tiles, and tile pixels in the right TestSlides.QUADRANTS colours.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling;

import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.MScopeDirLightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SimpleRetileToolTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void retilesEveryLevelInto512PixelJpegTiles() throws Exception {
        File slide = TestSlides.writePyramidTiff(new File(folder.getRoot(), "pyramid.tif"), 1536, 1024, 2, 256);

        SimpleRetileTool.retile(slide, 0.75f);

        assertTrue(new File(folder.getRoot(), "pyramid.tif.mscopedir").isDirectory());
        List<LightVersionSource.SourceLayer> layers = MScopeDirLightVersionSource.getLightViewerVersionSource(slide).getLayers();
        assertEquals(2, layers.size());
        LightVersionSource.SourceLayer bottom = layers.get(0);
        assertEquals(1536, bottom.getWidth());
        assertEquals(512, bottom.getTileWidth());
        assertEquals(768, layers.get(1).getWidth());
        // tile (2, 1) lies in the bottom right (yellow) quadrant
        BufferedImage tile = ImageIO.read(new ByteArrayInputStream(bottom.getTileImageData(2, 1)));
        assertEquals(512, tile.getWidth());
        TestSlides.assertColour(TestSlides.QUADRANTS[3], tile.getRGB(100, 100));
        // On the 768-wide upper layer, pixel (10,10) of tile (0,0) lies in the top-left quarter.
        tile = ImageIO.read(new ByteArrayInputStream(layers.get(1).getTileImageData(0, 0)));
        TestSlides.assertColour(TestSlides.QUADRANTS[0], tile.getRGB(10, 10));
    }
}
