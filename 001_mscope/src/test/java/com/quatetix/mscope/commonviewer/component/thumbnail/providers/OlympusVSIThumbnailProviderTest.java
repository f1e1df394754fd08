/*
 * Writes a two-page tiled TIFF named slide.vsi: a 300x200 red page carrying tag 33560, and a 90x60
 * blue page without it. One test expects the thumbnail to be the blue page. The other, on systems
 * that expose /proc/self/fd, expects that no open descriptor of the process resolves to the file
 * afterwards.
 */
package com.quatetix.mscope.commonviewer.component.thumbnail.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.github.jaiimageio.impl.plugins.tiff.TIFFImageWriterSpi;
import com.github.jaiimageio.plugins.tiff.TIFFDirectory;
import com.github.jaiimageio.plugins.tiff.TIFFField;
import com.github.jaiimageio.plugins.tiff.TIFFTag;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Makes the thumbnail of a small two-page TIFF shaped like an Olympus VSI file: the first page
 * carries the Olympus primary-image tag, the second (the macro image) does not.
 */
public class OlympusVSIThumbnailProviderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Returns an image of the given size painted in one colour, so any sampled pixel tells which
   * page was read.
   */
  private static BufferedImage filled(int width, int height, Color colour) {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
    Graphics2D g = image.createGraphics();
    g.setColor(colour);
    g.fillRect(0, 0, width, height);
    g.dispose();
    return image;
  }

  @Test
  public void thumbnailIsTheFirstPageWithoutThePrimaryImageTag() throws Exception {
    File file = writeSlide();

    BufferedImage thumbnail = new OlympusVSIThumbnailProvider().provideThumbnail(file);

    assertEquals(90, thumbnail.getWidth());
    assertEquals(60, thumbnail.getHeight());
    // The centre pixel of the 90x60 image, masked to RGB, must be pure blue, which shows the blue
    // page was read and not the red one.
    assertEquals(0x0000ff, thumbnail.getRGB(45, 30) & 0xffffff);
  }

  @Test
  public void makingTheThumbnailLeavesNoHandleOnTheFile() throws Exception {
    File fds = new File("/proc/self/fd");
    // Skips the test where descriptors cannot be listed this way.
    Assume.assumeTrue(fds.isDirectory());
    File file = writeSlide();

    new OlympusVSIThumbnailProvider().provideThumbnail(file);

    for (File fd : fds.listFiles()) {
      try {
        // Each descriptor resolves to the file it points at, and none may be the slide.
        assertNotEquals(file.toPath().toRealPath(), fd.toPath().toRealPath());
      } catch (IOException gone) {
        // pipes, sockets and the listing's own handle have no real path
      }
    }
  }

  private File writeSlide() throws Exception {
    File file = folder.newFile("slide.vsi");
    // Only the name and its place in the temporary folder are kept; the writer's stream creates
    // the file again.
    file.delete();
    ImageWriter writer = new TIFFImageWriterSpi().createWriterInstance();
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
    param.setTiling(64, 64, 0, 0);
    try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
      writer.setOutput(out);
      writer.prepareWriteSequence(null);
      BufferedImage primary = filled(300, 200, Color.RED);
      TIFFDirectory dir = TIFFDirectory.createFromMetadata(writer.getDefaultImageMetadata(
          ImageTypeSpecifier.createFromRenderedImage(primary), param));
      // Adds tag 33560, of type LONG with the single value 1, to the first page's directory.
      dir.addTIFFField(new TIFFField(new TIFFTag("OlympusPrimary", 33560, 1 << TIFFTag.TIFF_LONG),
          TIFFTag.TIFF_LONG, 1, new long[] {1}));
      writer.writeToSequence(new IIOImage(primary, null, dir.getAsMetadata()), param);
      // The second page is written with null metadata, so it carries no such tag.
      writer.writeToSequence(new IIOImage(filled(90, 60, Color.BLUE), null, null), param);
      writer.endWriteSequence();
    }
    writer.dispose();
    return file;
  }
}
