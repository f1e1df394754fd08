/*
 * A tagged image box whose image and tag are replaced together in one call.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import java.awt.image.BufferedImage;

public interface SettableTaggedImageBox<T> extends TaggedImageBox<T> {
  public void setImage(BufferedImage image, T tag);
}
