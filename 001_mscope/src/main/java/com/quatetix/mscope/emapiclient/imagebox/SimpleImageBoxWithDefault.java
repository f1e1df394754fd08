/*
 * Starts with a default image and puts it back whenever setImage receives null, so hasImage stays
 * true as long as the default is non-null.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import java.awt.image.BufferedImage;

public class SimpleImageBoxWithDefault extends SimpleImageBox {

  private final BufferedImage defaultImage;

  public SimpleImageBoxWithDefault(BufferedImage defaultImage) {
    super(defaultImage);
    this.defaultImage = defaultImage;
  }

  @Override
  public void setImage(BufferedImage image) {
    super.setImage(image != null ? image : defaultImage);
  }
}
