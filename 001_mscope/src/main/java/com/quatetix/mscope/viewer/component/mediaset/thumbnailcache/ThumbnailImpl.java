/*
 * Cache entry wrapping one decoded image and reporting its size as the raster's element count
 * times bytes per element.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnailcache;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

/**
 * Implementation of {@link Thumbnail} containing a {@link BufferedImage}.
 */
class ThumbnailImpl implements Thumbnail {

  private BufferedImage image;

  ThumbnailImpl(BufferedImage image) {
    this.image = image;
  }

  @Override
  public BufferedImage getImage() {
    return image;
  }

  @Override
  public long getSpaceUsageApproximation() {
    DataBuffer buffer = image.getRaster().getDataBuffer();
    // For a 100x100 TYPE_INT_RGB image: 10000 int elements times 32/8 = 4 bytes gives 40000.
    return buffer.getSize() * (int) Math.ceil(DataBuffer.getDataTypeSize(buffer.getDataType()) / 8);
  }
}
