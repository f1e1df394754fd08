/*
 * Pairs a BufferedImage, fixed at construction, with a mutable tag that starts out null; width and
 * height are read straight from the image, so a null image makes them throw.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.imaging.ImageUtil;

import java.awt.image.BufferedImage;

public class BoxedImage<T> implements Destroyable {

  private final BufferedImage image;
  private T tag;

  public BoxedImage(int width, int height) {
    this(ImageUtil.createBufferedImage(width, height));
  }

  public BoxedImage(BufferedImage image) {
    this.image = image;
  }

  /**
   * Does nothing; the image stays reachable through getImage.
   */
  public void destroy() {
  }

  public BufferedImage getImage() {
    return image;
  }

  public int getHeight() {
    return image.getHeight();
  }

  public int getWidth() {
    return image.getWidth();
  }

  public T getTag() {
    return tag;
  }

  public void setTag(T tag) {
    this.tag = tag;
  }
}
