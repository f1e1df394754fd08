/*
 * Writes small lossless JPEG 2000 images with jai-imageio, either wrapped as JP2 or as a bare
 * codestream. It reads them back through KakaduFileDecoder.oneShotOperation, which hands a
 * KakaduDecoder for the file to the client callback and returns the callback's result. The tests
 * cover full, reduced-resolution and region decoding, magnification from a 'res ' box patched into
 * the JP2 header, and an appended 'xml ' box. They also cover a grayscale codestream,
 * KakaduDecodingPlugin, and an image with alpha. Lossless coding lets colours be compared exactly.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.decoding.DecodingException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Decodes small JPEG 2000 files written with jai-imageio through the project's Kakadu decoders.
 */
public class KakaduFileDecoderTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** 256x192, left half red, right half blue, green square at 32..63. */
  private static BufferedImage colourImage() {
    BufferedImage image = new BufferedImage(256, 192, BufferedImage.TYPE_3BYTE_BGR);
    Graphics2D g = image.createGraphics();
    g.setColor(Color.RED);
    g.fillRect(0, 0, 128, 192);
    g.setColor(Color.BLUE);
    g.fillRect(128, 0, 128, 192);
    g.setColor(Color.GREEN);
    g.fillRect(32, 32, 32, 32);
    g.dispose();
    return image;
  }

  private File write(BufferedImage image, String name, boolean codestreamOnly) throws Exception {
    File file = folder.newFile(name);
    ImageWriter writer = new J2KImageWriterSpi().createWriterInstance();
    J2KImageWriteParam param = (J2KImageWriteParam) writer.getDefaultWriteParam();
    // Three decomposition levels give resolutions of 256x192, 128x96, 64x48 and 32x24, which the
    // reduced decodes below rely on. codestreamOnly chooses a bare codestream instead of a JP2
    // file.
    param.setLossless(true);
    param.setNumDecompositionLevels(3);
    param.setWriteCodeStreamOnly(codestreamOnly);
    file.delete();
    try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
      writer.setOutput(out);
      writer.write(null, new IIOImage(image, null, null), param);
    }
    writer.dispose();
    return file;
  }

  private static int rgb(BufferedImage image, int x, int y) {
    // Drops the alpha byte so results compare as 0xRRGGBB.
    return image.getRGB(x, y) & 0xffffff;
  }

  @Test
  public void decodesJp2AtFullAndReducedResolutionAndRegion() throws Exception {
    File file = write(colourImage(), "slide.jp2", false);
    KakaduFileDecoder.oneShotOperation(file, new KakaduOneShotClient<Object>() {
      @Override
      public Object withKakaduDecoder(KakaduDecoder decoder) throws kdu_jni.KduException, KakaduUnavailableException {
        assertEquals(new PixelDimension(256, 192), decoder.getImageSize());
        assertEquals(3, decoder.getNumberOfDecompositionLevels());

        BufferedImage full = decoder.decode();
        assertEquals(256, full.getWidth());
        assertEquals(192, full.getHeight());
        assertEquals(0xff0000, rgb(full, 10, 10));
        assertEquals(0x00ff00, rgb(full, 40, 40));
        assertEquals(0x0000ff, rgb(full, 200, 100));

        // 64x48 is two levels below full resolution
        BufferedImage small = decoder.decode(64, 48);
        assertEquals(64, small.getWidth());
        assertEquals(48, small.getHeight());
        // At a quarter size the green square covers 8..15, so (12, 12) is green and (2, 2) is red.
        assertEquals(0xff0000, rgb(small, 2, 2));
        assertEquals(0x00ff00, rgb(small, 12, 12));
        assertEquals(0x0000ff, rgb(small, 50, 25));

        // 16x12 lies one level below the codestream's smallest resolution: that, 32x24, is decoded
        BufferedImage tiny = decoder.decode(16, 12);
        assertEquals(32, tiny.getWidth());
        assertEquals(24, tiny.getHeight());
        // At an eighth size the square covers 4..7, so (2, 18) lies outside it in red; x = 24 is
        // in the blue half, which starts at 16.
        assertEquals(0xff0000, rgb(tiny, 2, 18));
        assertEquals(0x0000ff, rgb(tiny, 24, 12));

        // the right half of the top at half resolution
        BufferedImage region = decoder.decode(
            new PixelArea(new PixelLocation(64, 0), new PixelDimension(64, 48)), new PixelDimension(128, 96));
        // The area is in coordinates of the 128x96 target resolution, where x 64..127 is 128..255
        // at full size, the blue half; both samples confirm it.
        assertEquals(64, region.getWidth());
        assertEquals(48, region.getHeight());
        assertEquals(0x0000ff, rgb(region, 8, 8));
        assertEquals(0x0000ff, rgb(region, 60, 40));
        assertNull(decoder.getXmlData());
        return null;
      }
    });
  }

  @Test
  public void readsMagnificationFromTheResolutionBoxInTheHeader() throws Exception {
    File jp2 = write(colourImage(), "resolution.jp2", false);
    byte[] bytes = Files.readAllBytes(jp2.toPath());
    // ISO-8859-1 maps each byte to one char, so the string index of "jp2h" is its byte offset; the
    // four bytes before it are the box's big-endian length.
    int header = new String(bytes, StandardCharsets.ISO_8859_1).indexOf("jp2h") - 4;
    int headerLength = ((bytes[header] & 0xff) << 24) | ((bytes[header + 1] & 0xff) << 16)
        | ((bytes[header + 2] & 0xff) << 8) | (bytes[header + 3] & 0xff);
    // a 'res ' super-box holding a capture resolution of 40000/1 * 10^2 vertically and 20000/1 * 10^2 horizontally
    byte[] res = {0, 0, 0, 26, 'r', 'e', 's', ' ', 0, 0, 0, 18, 'r', 'e', 's', 'c',
        (byte) 0x9c, 0x40, 0, 1, 0x4e, 0x20, 0, 1, 2, 2};
    // The jp2h box ends at its start plus its length; the res box is inserted there, so it becomes
    // the last box inside the header box.
    int headerEnd = header + headerLength;
    byte[] patched = new byte[bytes.length + res.length];
    System.arraycopy(bytes, 0, patched, 0, headerEnd);
    System.arraycopy(res, 0, patched, headerEnd, res.length);
    System.arraycopy(bytes, headerEnd, patched, headerEnd + res.length, bytes.length - headerEnd);
    // The header box grows by res.length = 26: the low length byte is increased, and the next byte
    // gets a carry of 1 when the old low byte plus 26 passes 255. For example, 0xF0 + 26 = 0x10A
    // leaves 0x0A and carries 1; higher bytes are left alone.
    patched[header + 3] += res.length;
    patched[header + 2] += (bytes[header + 3] & 0xff) + res.length > 0xff ? 1 : 0;
    Files.write(jp2.toPath(), patched);
    float magnification = KakaduFileDecoder.oneShotOperation(jp2, new KakaduOneShotClient<Float>() {
      @Override
      public Float withKakaduDecoder(KakaduDecoder decoder) throws kdu_jni.KduException, KakaduUnavailableException {
        return decoder.getMagnification();
      }
    });
    // 3000000 is the mean of the vertical 4000000 and the horizontal 2000000 resolutions.
    assertEquals(3000000F, magnification, 0F);
  }

  @Test
  public void readsXmlBoxAndRawCodestreamAndGrayImage() throws Exception {
    File jp2 = write(colourImage(), "vendor.jp2", false);
    byte[] xml = "<Vendor name=\"x\"/>".getBytes(StandardCharsets.US_ASCII);
    // Append mode places the XML box after the last box already in the file.
    try (FileOutputStream out = new FileOutputStream(jp2, true)) {
      int length = 8 + xml.length;
      // The box length is the 8-byte header plus 18 XML bytes = 26, written big endian; only the
      // low two of the four length bytes are filled, so the whole box must fit in 16 bits.
      out.write(new byte[] {0, 0, (byte) (length >> 8), (byte) length, 'x', 'm', 'l', ' '});
      out.write(xml);
    }
    String read = KakaduFileDecoder.oneShotOperation(jp2, new KakaduOneShotClient<String>() {
      @Override
      public String withKakaduDecoder(KakaduDecoder decoder) throws kdu_jni.KduException, KakaduUnavailableException {
        return decoder.getXmlData();
      }
    });
    assertEquals("<Vendor name=\"x\"/>", read);
    // the file has no resolution box, so no magnification, whatever its XML box holds
    float magnification = KakaduFileDecoder.oneShotOperation(jp2, new KakaduOneShotClient<Float>() {
      @Override
      public Float withKakaduDecoder(KakaduDecoder decoder) throws kdu_jni.KduException, KakaduUnavailableException {
        return decoder.getMagnification();
      }
    });
    assertEquals(0F, magnification, 0F);

    BufferedImage gray = new BufferedImage(64, 64, BufferedImage.TYPE_BYTE_GRAY);
    // One sample is set to 200 in an otherwise zero image, so lossless decoding must return
    // exactly 200 at (5, 7) and 0 beside it.
    gray.getRaster().setSample(5, 7, 0, 200);
    File j2k = write(gray, "gray.j2k", true);
    BufferedImage decoded = KakaduFileDecoder.oneShotOperation(j2k, new KakaduOneShotClient<BufferedImage>() {
      @Override
      public BufferedImage withKakaduDecoder(KakaduDecoder decoder) throws kdu_jni.KduException, KakaduUnavailableException {
        return decoder.decode();
      }
    });
    assertEquals(BufferedImage.TYPE_BYTE_GRAY, decoded.getType());
    assertEquals(200, decoded.getRaster().getSample(5, 7, 0));
    assertEquals(0, decoded.getRaster().getSample(6, 7, 0));
  }

  @Test
  public void pluginDecodesBytesAndTargetSizeAndRejectsTruncatedData() throws Exception {
    File file = write(colourImage(), "plugin.jp2", false);
    byte[] data = Files.readAllBytes(file.toPath());
    KakaduDecodingPlugin plugin = new KakaduDecodingPlugin();
    assertTrue(plugin.canDecode(data));

    BufferedImage image = plugin.decode(data);
    assertEquals(256, image.getWidth());
    assertEquals(0x00ff00, rgb(image, 40, 40));
    assertEquals(0x0000ff, rgb(image, 200, 100));

    // For a 100x100 target, both 256x192 and the halved 128x96 exceed it, so the next level,
    // 64x48, is decoded.
    BufferedImage small = plugin.decodeToTargetSize(file, 100, 100);
    assertEquals(64, small.getWidth());
    assertEquals(48, small.getHeight());
    assertEquals(0x0000ff, rgb(small, 50, 25));

    try {
      // The first 300 bytes of the file do not hold a complete image, and decode must throw
      // DecodingException rather than return.
      plugin.decode(Arrays.copyOf(data, 300));
      fail("truncated JP2 data decoded");
    } catch (DecodingException expected) {
    }
  }

  /** A JP2 with an alpha channel (four components) decodes to its three colour channels. */
  @Test
  public void decodesTheColoursOfAJp2WithAlpha() throws Exception {
    BufferedImage rgba = new BufferedImage(256, 192, BufferedImage.TYPE_4BYTE_ABGR);
    // Drawing the opaque colour image onto the transparent ABGR image sets every alpha to 255 and
    // copies its RGB values.
    rgba.createGraphics().drawImage(colourImage(), 0, 0, null);
    BufferedImage decoded = KakaduFileDecoder.oneShotOperation(write(rgba, "alpha.jp2", false),
        new KakaduOneShotClient<BufferedImage>() {
          @Override
          public BufferedImage withKakaduDecoder(KakaduDecoder decoder) throws kdu_jni.KduException, KakaduUnavailableException {
            return decoder.decode();
          }
        });
    assertEquals(0xff0000, rgb(decoded, 10, 10));
    assertEquals(0x00ff00, rgb(decoded, 40, 40));
    assertEquals(0x0000ff, rgb(decoded, 200, 100));
  }
}
