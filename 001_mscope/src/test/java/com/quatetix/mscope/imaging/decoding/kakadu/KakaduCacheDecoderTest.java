/*
 * Builds the main header of a real JPEG 2000 codestream and places it in a JPIP ImageCache as the
 * only data-bin. It then checks that a KakaduCacheDecoder opened on that cache reports the size
 * and decomposition levels written into the header.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

import static org.junit.Assert.assertEquals;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.emapiclient.jpip.DataBinKey;
import com.quatetix.mscope.emapiclient.jpip.ImageCache;
import com.quatetix.mscope.emapiclient.jpip.bin.DataBin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

/**
 * Opens a decoder on a JPIP image cache once the main header data-bin has arrived.
 */
public class KakaduCacheDecoderTest {

  /** The main header of a 300x200 codestream with 4 decomposition levels (up to the first SOT). */
  private static byte[] mainHeader() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ImageWriter writer = new J2KImageWriterSpi().createWriterInstance();
    J2KImageWriteParam param = (J2KImageWriteParam) writer.getDefaultWriteParam();
    param.setNumDecompositionLevels(4);
    param.setWriteCodeStreamOnly(true);
    try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
      writer.setOutput(out);
      writer.write(null, new IIOImage(new BufferedImage(300, 200, BufferedImage.TYPE_3BYTE_BGR), null, null), param);
    }
    byte[] codestream = bytes.toByteArray();
    // The scan starts at 2, after the two-byte start-of-codestream marker, and stops at the first
    // FF 90 marker, which starts a tile-part; everything before it is the main header.
    for (int i = 2; i < codestream.length - 1; i++) {
      if ((codestream[i] & 0xff) == 0xff && (codestream[i + 1] & 0xff) == 0x90) {
        return Arrays.copyOf(codestream, i);
      }
    }
    throw new AssertionError("no tile-part in the codestream");
  }

  @Test
  public void readsImageSizeFromTheMainHeaderDataBin() throws Exception {
    final byte[] header = mainHeader();
    ImageCache cache = new ImageCache();
    // The key and the bin both use class 6, stream 0, which is where the decoder finds the main
    // header. getData is overridden to return the header bytes directly.
    cache.put(new DataBinKey(6, 0), new DataBin(6, 0) {
      @Override
      public byte[] getData() {
        return header;
      }
    });
    KakaduCacheDecoder decoder = new KakaduCacheDecoder(cache);
    decoder.open();
    try {
      assertEquals(new PixelDimension(300, 200), decoder.getImageSize());
      assertEquals(4, decoder.getNumberOfDecompositionLevels());
    } finally {
      // The decoder is closed before the cache it reads from is destroyed.
      decoder.close();
      cache.destroy();
    }
  }
}
