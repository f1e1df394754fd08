package com.quatetix.mscope.emapiclient.imagebox;

import java.awt.image.BufferedImage;

/**
 *
 * @param <R> the tag of the request, e.g. a RequestedImagePosition.
 * @param <P> the tag of the resulting image.
 */
public interface WritableTaggedImageBox<R, P> {

  /**
   * Called with a writable image, the request and the tag of what the image already holds. The
   * returned tag becomes the image's tag.
   */
  static interface TaggedWriteLoaner<R, P> {

    /**
     * @return the "real" position tag - i.e. where the image was actually written to. When the
     * location needs to be adjusted, the adjusted tag should be returned here.
     */
    P withLoanedWriteImage(BufferedImage image, R requestTag, P previousTag);
  }

  void loanWriteImage(TaggedWriteLoaner<R, P> loaner, R requestTag);
}
