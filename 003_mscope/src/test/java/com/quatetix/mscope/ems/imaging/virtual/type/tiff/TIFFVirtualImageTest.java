/*
 * Writes tiled TIFFs with the jai-imageio writer and opens them with TIFFVirtualImage. The first
 * test checks the layer count, sizes and tile width, and that a tile's raw data equals the
 * picture's pixels as RGB bytes. The second checks that a resolution given in pixels per
 * centimetre comes out as microns per pixel on both the layer and the slide.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.tiff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.github.jaiimageio.impl.plugins.tiff.TIFFImageWriterSpi;
import com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet;
import com.github.jaiimageio.plugins.tiff.TIFFDirectory;
import com.github.jaiimageio.plugins.tiff.TIFFField;
import com.github.jaiimageio.plugins.tiff.TIFFTag;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads a small tiled, uncompressed TIFF as a virtual image.
 */
public class TIFFVirtualImageTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void readsLayersAndRawTileData() throws Exception {
    BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_3BYTE_BGR);
    for (int y = 0; y < 150; y++) {
      for (int x = 0; x < 200; x++) {
        // Red is x, green is y and blue is (x + y) & 0xff, so every pixel records where it sits. x
        // and y stay under 256, so no channel overflows into the next.
        image.setRGB(x, y, (x << 16) | (y << 8) | ((x + y) & 0xff));
      }
    }
    File file = folder.newFile("slide.tif");
    file.delete();
    ImageWriter writer = new TIFFImageWriterSpi().createWriterInstance();
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
    // 64 x 64 tiles cut the 200 x 150 page into 4 x 3 tiles, with the right and bottom ones
    // reaching past the picture.
    param.setTiling(64, 64, 0, 0);
    try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
      writer.setOutput(out);
      writer.prepareWriteSequence(null);
      writer.writeToSequence(new IIOImage(image, null, null), param);
      // A second, blank 100 x 75 page in the same sequence gives the second layer counted below.
      writer.writeToSequence(new IIOImage(new BufferedImage(100, 75, BufferedImage.TYPE_3BYTE_BGR), null, null), param);
      writer.endWriteSequence();
    }
    writer.dispose();

    TIFFVirtualImage slide = new TIFFVirtualImage();
    slide.setSlideFile(file);
    slide.open();
    try {
      assertEquals(2, slide.getLayerCount(0));
      TIFFLayer layer = (TIFFLayer) slide.getLayer(VirtualImageLayerId.createForLayer(0));
      assertEquals(200, layer.getWidth());
      assertEquals(64, layer.getTileWidth());

      // tile (1, 1) holds pixels 64..127 x 64..127, stored as RGB bytes
      byte[] expected = new byte[64 * 64 * 3];
      for (int y = 0; y < 64; y++) {
        for (int x = 0; x < 64; x++) {
          int rgb = image.getRGB(64 + x, 64 + y);
          // Three bytes per pixel in row order. For example, pixel (64, 64) at index 0 gives the
          // bytes 64, 64, 128.
          int i = (y * 64 + x) * 3;
          expected[i] = (byte) (rgb >> 16);
          expected[i + 1] = (byte) (rgb >> 8);
          expected[i + 2] = (byte) rgb;
        }
      }
      // Tile (1, 1) lies wholly inside the picture (127 < 150 and 127 < 200), so every byte it
      // holds comes from the image.
      byte[] raw = layer.getTile(new TileId(TileSourceId.createPlain(), new TileCoordinate(1, 1))).getRawData();
      assertArrayEquals(expected, raw);
    } finally {
      slide.close();
    }
  }

  @Test
  public void resolutionInPixelsPerCentimetreGivesMicronsPerPixel() throws Exception {
    BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_3BYTE_BGR);
    File file = new File(folder.getRoot(), "resolution.tif");
    ImageWriter writer = new TIFFImageWriterSpi().createWriterInstance();
    // The writer's default metadata becomes a TIFFDirectory so fields can be added, and it goes
    // back as metadata inside the IIOImage.
    TIFFDirectory dir = TIFFDirectory.createFromMetadata(
        writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null));
    BaselineTIFFTagSet tags = BaselineTIFFTagSet.getInstance();
    // 40000 pixels per centimetre is 0.25 um per pixel
    for (int tag : new int[] { BaselineTIFFTagSet.TAG_X_RESOLUTION, BaselineTIFFTagSet.TAG_Y_RESOLUTION }) {
      // Each field is a single RATIONAL of 40000 / 1.
      dir.addTIFFField(new TIFFField(tags.getTag(tag), TIFFTag.TIFF_RATIONAL, 1, new long[][] { { 40000, 1 } }));
    }
    // Without this field, TIFF's default unit, the inch, would apply to the rationals.
    dir.addTIFFField(new TIFFField(tags.getTag(BaselineTIFFTagSet.TAG_RESOLUTION_UNIT),
        BaselineTIFFTagSet.RESOLUTION_UNIT_CENTIMETER));
    try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
      writer.setOutput(out);
      writer.write(new IIOImage(image, null, dir.getAsMetadata()));
    }
    writer.dispose();

    TIFFVirtualImage slide = new TIFFVirtualImage();
    slide.setSlideFile(file);
    slide.open();
    try {
      assertEquals(0.25, slide.getLayer(VirtualImageLayerId.createForLayer(0)).getMicronsPerPixel(), 1e-9);
      assertEquals(0.25, slide.getMicronsPerPixel(), 1e-9);
    } finally {
      slide.close();
    }
  }
}
