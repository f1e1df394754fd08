package com.quatetix.mscope.viewer.component.mediaset.thumbnailcache;

import com.quatetix.mscope.common.cache.CacheValue;

import java.awt.image.BufferedImage;

/**
 * Interface describing a thumbnail served from
 * {@link com.quatetix.mscope.viewer.component.mediaset.thumbnailcache.ThumbnailCache}.
 */
public interface Thumbnail extends CacheValue {

  /**
   * @return image content of this thumbnail
   */
  BufferedImage getImage();

}
