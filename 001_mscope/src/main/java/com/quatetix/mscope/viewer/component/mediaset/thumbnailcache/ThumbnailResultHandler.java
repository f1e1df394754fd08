package com.quatetix.mscope.viewer.component.mediaset.thumbnailcache;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.imaging.idd.TaggedImage;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

/**
 * A handler of decoded thumbnail images. Results are stored to <tt>Cache</tt>.
 */
class ThumbnailResultHandler implements ResultHandler<TaggedImage<GlobalMediaIdentifier>> {

  private static final Logger LOGGER = Logger.getLogger(ThumbnailResultHandler.class);

  private final Cache<GlobalMediaIdentifier, Thumbnail> cache;
  private final int size;

  /**
   * Instantiates a new Thumbnail result handler.
   *
   * @param cache Cache of thumbnails to be stored on arrival of new result
   * @param size thumbnail image size, default gray thumbnail image is created of that size in case
   * of decoding failing
   */
  ThumbnailResultHandler(Cache<GlobalMediaIdentifier, Thumbnail> cache, int size) {
    this.cache = cache;
    this.size = size;
  }

  /**
   * Consumes result of thumbnail decoding. If input is null then a debug message is logged and no
   * operation is performed. If input image is null, then default gray thumbnail image is created.
   * Result is put to cache using {@link Cache}'s {@code put} method.
   *
   * @param result image to be consumed
   */
  @Override
  public void handleResult(TaggedImage<GlobalMediaIdentifier> result) {
    // A null result is dropped after a debug log, so nothing is cached for it.
    if (result == null) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Received null input.");
      }
      return;
    }
    BufferedImage thumbnail = result.getImage();
    // A failed decode is replaced by a light gray size-by-size square. It is cached, so
    // hasThumbnail becomes true and the controller stops re-requesting that identifier.
    if (thumbnail == null) {
      // With size 128 the placeholder holds 128 * 128 ints, about 65536 bytes of cache space.
      thumbnail = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
      Graphics graphics = thumbnail.getGraphics();
      graphics.setColor(Color.LIGHT_GRAY);
      graphics.fillRect(0, 0, size, size);
    }
    cache.put(result.getTag(), new ThumbnailImpl(thumbnail));
  }
}
