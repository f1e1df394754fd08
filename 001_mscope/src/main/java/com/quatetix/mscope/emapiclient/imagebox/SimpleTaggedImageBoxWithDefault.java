/*
 * Substitutes a default image and tag for null arguments, so observers get a non-null tag whenever
 * defaultTag is non-null; unsetImage restores both defaults and notifies.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import java.awt.image.BufferedImage;

public class SimpleTaggedImageBoxWithDefault<T> extends SimpleTaggedImageBox<T> {

  private final BufferedImage defaultImage;
  /**
   * The parent's defaultTag is private, so the same value is kept again here.
   */
  private final T defaultTag;

  public SimpleTaggedImageBoxWithDefault(BufferedImage defaultImage, T defaultTag) {
    super(defaultImage, defaultTag, defaultTag);
    this.defaultImage = defaultImage;
    this.defaultTag = defaultTag;
  }

  public void unsetImage() {
    super.setImage(defaultImage, defaultTag);
  }

  @Override
  public void setImage(BufferedImage image, T tag) {
    super.setImage(image != null ? image : defaultImage, tag != null ? tag : defaultTag);
  }
}
