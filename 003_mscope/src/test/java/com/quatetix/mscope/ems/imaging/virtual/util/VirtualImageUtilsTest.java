/*
 * Each test has TestSlides write a small slide into a temporary folder and opens it with
 * VirtualImageUtils.getVirtualImage. It then checks the format string, the count and sizes of the
 * levels, and chosen tiles through assertTile. Every image is closed in a finally block, so its
 * files are released even when an assertion fails. The layers helper flattens all physical images
 * into one list, so layer indexes in the tests count across images in order. The last two tests
 * expect opening to fail: a Leica file with a non-numeric objective, and a plain text file.
 */
package com.quatetix.mscope.ems.imaging.virtual.util;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.quatetix.mscope.ems.imaging.virtual.util.TestSlides.assertTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Opens a slide of each format that can be made here through VirtualImageUtils and checks its
 * format, its levels and the pixels of its tiles.
 */
public class VirtualImageUtilsTest {

    /**
     * Each test gets a fresh directory that is removed afterwards, so both Leica tests can write
     * "fluorescence.scn" without clashing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Walks every physical image and then each of its layers, in the order getImages and getLayers
     * return them. Index 0 is therefore the first layer of the first image, and a slide with
     * several images yields the layers of all of them.
     */
    private static List<PhysicalLayer> layers(VirtualImage image) {
        List<PhysicalLayer> layers = new ArrayList<PhysicalLayer>();
        for (PhysicalImage physicalImage : image.getPhysicalSlide().getImages()) {
            for (PhysicalLayer layer : physicalImage.getLayers()) {
                layers.add(layer);
            }
        }
        return layers;
    }

    /**
     * Compares the pixel size and tile size exactly; for a flat image both equal the whole
     * picture.
     */
    private static void assertLayer(PhysicalLayer layer, int width, int height, int tileWidth, int tileHeight) {
        assertEquals(width, layer.getLayerSize().getWidth());
        assertEquals(height, layer.getLayerSize().getHeight());
        assertEquals(tileWidth, layer.getTileSize().getWidth());
        assertEquals(tileHeight, layer.getTileSize().getHeight());
    }

    @Test
    public void flatImagesOpenAsOneTile() throws Exception {
        // Each row holds the file name, the type handed to the writer, and the format string the
        // opened image must report.
        String[][] files = { { "small.jpg", "jpg", "JPEG" }, { "small.png", "png", "PNG" } };
        for (String[] f : files) {
            VirtualImage image = VirtualImageUtils.getVirtualImage(TestSlides.writeFlat(folder.getRoot(), f[0], f[1], 600, 400), true);
            try {
                assertEquals(f[2], image.getFormat());
                assertTrue(image.isFlat());
                List<PhysicalLayer> layers = layers(image);
                assertEquals(1, layers.size());
                assertLayer(layers.get(0), 600, 400, 600, 400);
                // The numbers after the image are a level index, tile column, tile row, that
                // level's width and height, and the tile size; these match the layer sizes
                // asserted in the tests below.
                assertTile(image, 0, 0, 0, 600, 400, 600);
            } finally {
                image.close();
            }
        }
    }

    @Test
    public void plainTiffOpensAsFlatTiff() throws Exception {
        VirtualImage image = VirtualImageUtils.getVirtualImage(TestSlides.writePlainTiff(folder.getRoot(), "plain.tif", 300, 200), true);
        try {
            assertEquals("TIFF", image.getFormat());
            assertTrue(image.isFlat());
            assertLayer(layers(image).get(0), 300, 200, 300, 200);
            assertTile(image, 0, 0, 0, 300, 200, 300);
        } finally {
            image.close();
        }
    }

    @Test
    public void tiledTiffOpensEveryDirectoryAsALevel() throws Exception {
        // With 3 levels and 256 pixel tiles, the levels halve in turn: 1024x768, 512x384, 256x192.
        File file = TestSlides.writePyramidTiff(new File(folder.getRoot(), "pyramid.tif"), 1024, 768, 3, 256);
        VirtualImage image = VirtualImageUtils.getVirtualImage(file, true);
        try {
            assertEquals("TIFF", image.getFormat());
            assertFalse(image.isFlat());
            List<PhysicalLayer> layers = layers(image);
            assertEquals(3, layers.size());
            assertLayer(layers.get(0), 1024, 768, 256, 256);
            assertLayer(layers.get(2), 256, 192, 256, 256);
            assertTile(image, 0, 0, 0, 1024, 768, 256);
            // The base level is a 4 by 3 grid of 256 pixel tiles, so column 3, row 2 is its
            // bottom-right tile.
            assertTile(image, 0, 3, 2, 1024, 768, 256);
            assertTile(image, 1, 1, 1, 512, 384, 256);
        } finally {
            image.close();
        }
    }

    @Test
    public void svsOpensLevelsLabelAndMacroWithAperioProperties() throws Exception {
        File file = TestSlides.writeSvs(new File(folder.getRoot(), "slide.svs"), 1024, 768, 256, 3);
        VirtualImage image = VirtualImageUtils.getVirtualImage(file, true);
        try {
            assertEquals("SVS", image.getFormat());
            List<PhysicalLayer> layers = layers(image);
            // the stripped thumbnail directory is no level
            assertEquals(3, layers.size());
            assertLayer(layers.get(1), 512, 384, 256, 256);
            // Level 1 has half the pixels across, so the microns per pixel double from 0.5 to 1.0.
            assertEquals(0.5, layers.get(0).getMicronsPerPixel(), 1e-6);
            assertEquals(1.0, layers.get(1).getMicronsPerPixel(), 1e-6);
            assertTile(image, 0, 2, 1, 1024, 768, 256);
            assertTile(image, 2, 0, 0, 256, 192, 256);
            // Matches on the printed form of the pairs, so a key or value containing "AppMag"
            // anywhere is enough.
            assertTrue(image.getAttributeNameValuePairs().toString().contains("AppMag"));

            // getSecondaryImage is reached through MultiImageSlide, so an SVS slide must open as
            // one. The label is a single tile covering the whole label.
            VirtualImage label = ((MultiImageSlide) image).getSecondaryImage(SubImageType.LABEL);
            assertLayer(layers(label).get(0), TestSlides.LABEL_WIDTH, TestSlides.LABEL_HEIGHT,
                    TestSlides.LABEL_WIDTH, TestSlides.LABEL_HEIGHT);
            assertTile(label, 0, 0, 0, TestSlides.LABEL_WIDTH, TestSlides.LABEL_HEIGHT, TestSlides.LABEL_WIDTH);
            VirtualImage macro = ((MultiImageSlide) image).getSecondaryImage(SubImageType.MACRO);
            assertLayer(layers(macro).get(0), TestSlides.MACRO_WIDTH, TestSlides.MACRO_HEIGHT,
                    TestSlides.MACRO_WIDTH, TestSlides.MACRO_HEIGHT);
        } finally {
            image.close();
        }
    }

    @Test
    public void jpeg2000OpensOneLevelPerResolution() throws Exception {
        VirtualImage image = VirtualImageUtils.getVirtualImage(TestSlides.writeJp2(folder.getRoot(), "small.jp2", 1024, 768), true);
        try {
            assertEquals("JPEG2K", image.getFormat());
            List<PhysicalLayer> layers = layers(image);
            // With 512 pixel tiles, level 0 (1024x768) is 2 by 2, and its bottom row is only 256
            // pixels high. Level 1 (512x384) fits in one tile.
            assertLayer(layers.get(0), 1024, 768, 512, 512);
            assertLayer(layers.get(1), 512, 384, 512, 512);
            assertTile(image, 0, 1, 1, 1024, 768, 512);
            assertTile(image, 1, 0, 0, 512, 384, 512);
        } finally {
            image.close();
        }
    }

    @Test
    public void ccitiFolderOpensItsLevels() throws Exception {
        File dir = TestSlides.writeCciti(new File(folder.getRoot(), "cciti-slide"), 1024, 768, 2, 256);
        VirtualImage image = VirtualImageUtils.getVirtualImage(dir, true);
        try {
            assertEquals("CCITI", image.getFormat());
            List<PhysicalLayer> layers = layers(image);
            assertEquals(2, layers.size());
            assertLayer(layers.get(1), 512, 384, 256, 256);
            assertEquals(0.5, layers.get(0).getMicronsPerPixel(), 1e-6);
            // Column 3 exists because 1024/256 gives 4 columns. A row 3 would not, since 768/256
            // gives only 3 rows.
            assertTile(image, 0, 3, 0, 1024, 768, 256);
            assertTile(image, 1, 1, 1, 512, 384, 256);
        } finally {
            image.close();
        }
    }

    @Test
    public void bacusFolderPlacesItsFramesByStagePosition() throws Exception {
        File dir = TestSlides.writeBacus(new File(folder.getRoot(), "bacus-slide"), 500);
        VirtualImage image = VirtualImageUtils.getVirtualImage(dir, true);
        try {
            assertEquals("BACUS", image.getFormat());
            // 1980 stage units of 1000 per 500 pixel frame
            assertLayer(layers(image).get(0), 990, 990, 500, 500);
            // Picks the frame right of the first and then the one below it, in a 2 by 2 grid of
            // 500 pixel frames.
            assertTile(image, 0, 1, 0, 1000, 1000, 500);
            assertTile(image, 0, 0, 1, 1000, 1000, 500);
        } finally {
            image.close();
        }
    }

    @Test
    public void leicaScnGivesItsOverviewAndOneImagePerChannel() throws Exception {
        File file = TestSlides.writeScn(new File(folder.getRoot(), "fluorescence.scn"), 1024, 768, 256, "fluorescence");
        VirtualImage image = VirtualImageUtils.getVirtualImage(file, true);
        try {
            assertEquals("LEICA", image.getFormat());
            // The count of 4 images holds the overview plus the 3 images that
            // getFluorescenceImageCount reports.
            assertEquals(4, image.getPhysicalSlide().getImageCount());
            assertEquals(3, image.getPhysicalSlide().getFluorescenceImageCount());
            assertLayer(layers(image).get(0), 1024, 768, 256, 256);
        } finally {
            image.close();
        }
    }

    @Test(expected = MScopeException.class)
    public void leicaScnWithANonNumericObjectiveDoesNotOpen() throws Exception {
        File file = TestSlides.writeScn(new File(folder.getRoot(), "fluorescence.scn"), 1024, 768, 256, "fluorescence");
        // "20" becomes "2O" in place, so the TIFF's offsets stay as they are
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        Files.write(file.toPath(), content.replace("<objective>20<", "<objective>2O<").getBytes(StandardCharsets.ISO_8859_1));
        // close is only reached if opening succeeds; the test passes when getVirtualImage itself
        // throws MScopeException.
        VirtualImageUtils.getVirtualImage(file, true).close();
    }

    @Test(expected = FormatNotSupportedException.class)
    public void unknownFileIsNotSupported() throws Exception {
        // newFile creates an empty file, so detection has no content to go on.
        VirtualImageUtils.getVirtualImage(folder.newFile("notes.txt"), true);
    }
}
