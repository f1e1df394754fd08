/*
 * An image box whose image can be replaced from outside.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import java.awt.image.BufferedImage;

public interface SettableImageBox extends ImageBox {
  public void setImage(BufferedImage image);
}
