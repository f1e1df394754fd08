package com.quatetix.mscope.imaging.decoding.kakadu;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * This needs a byte-backed raster with three interleaved bytes per pixel, such as TYPE_3BYTE_BGR.
 * Otherwise the cast in getDataBuffer fails.
 */
class BufferedDecompDestination implements DecompDestination {

  private final BufferedImage bufferedImage;


  BufferedDecompDestination(BufferedImage bufferedImage) {
    this.bufferedImage = bufferedImage;
  }

  @Override
  public byte[] getDataBuffer() {
    return ((DataBufferByte) bufferedImage.getRaster().getDataBuffer()).getData();
  }

  /**
   * For offset 0, channel 0 goes to byte 2 and channel 2 goes to byte 0 of each pixel.
   */
  @Override
  public int[] getBufferOffsets(int offset) {
    // Swap channels 0 and 2 to match the BGR byte order of the buffered image.
    return new int[]{offset + 2, offset + 1, offset};
  }
}
