/*
 * Stores one image in a volatile field, so a setImage on one thread is visible to later loans on
 * other threads, and notifies observers on every set; setting null makes hasImage false.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import java.awt.image.BufferedImage;

public class SimpleImageBox extends AbstractImageBox implements SettableImageBox {

  private volatile BufferedImage image;

  public SimpleImageBox() {
    image = null;
  }

  public SimpleImageBox(BufferedImage image) {
    this.image = image;
  }

  public void setImage(BufferedImage image) {
    this.image = image;
    notifyObservers();
  }

  public void loanImage(Loaner loaner) {
    loaner.withLoanedImage(image);
  }

  public boolean hasImage() {
    return image != null;
  }
}
