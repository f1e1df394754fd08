/*
 * Describes an image box tagged with painted positions that can be suspended and reset, and that
 * lends a writable buffer to a loaner given a requested position and an image size.
 */
package com.quatetix.mscope.viewer.common.imaging.rendering;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.WritableTaggedImageBox;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;

public interface ImageManager extends TaggedImageBox<PaintedImagePosition> {

  void suspend();
  
  void reset();

  void loanWriteImage(WritableTaggedImageBox.TaggedWriteLoaner<RequestedImagePosition, PaintedImagePosition> loaner, RequestedImagePosition requestTag, 
      PixelDimension imageSize);
}
