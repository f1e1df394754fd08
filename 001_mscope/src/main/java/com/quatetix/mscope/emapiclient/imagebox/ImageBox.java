/*
 * Holds an image that callers reach only through a loaner callback, along with observer
 * registration for change notifications.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import com.quatetix.mscope.common.observer.Observable;

import java.awt.image.BufferedImage;

public interface ImageBox extends Observable<ImageBoxObserver> {

  public static interface Loaner {
    public void withLoanedImage(BufferedImage image);
  }

  public void loanImage(Loaner loaner);

  public boolean hasImage();
}
