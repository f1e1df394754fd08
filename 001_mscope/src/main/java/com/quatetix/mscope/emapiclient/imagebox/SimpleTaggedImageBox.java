/*
 * Stores one image and one tag, replaces both and notifies observers in setImage, and reports
 * defaultTag whenever the stored tag is null.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import java.awt.image.BufferedImage;

public class SimpleTaggedImageBox<T> extends AbstractTaggedImageBox<T> implements SettableTaggedImageBox<T> {

  private BufferedImage image;
  private T tag;
  private final T defaultTag;

  public SimpleTaggedImageBox(T defaultTag) {
    this.defaultTag = defaultTag;
  }

  public SimpleTaggedImageBox(BufferedImage image, T tag, T defaultTag) {
    this.image = image;
    this.tag = tag;
    this.defaultTag = defaultTag;
  }

  @Override
  public void setImage(BufferedImage image, T tag) {
    this.image = image;
    this.tag = tag;
    // Observers receive the tag exactly as passed, which may be null, whereas getCurrentTag would
    // then return defaultTag.
    notifyObservers(tag);
  }

  public boolean hasImage() {
    return image != null;
  }

  public void loanImage(Loaner loaner) {
    loaner.withLoanedImage(image);
  }

  public T getCurrentTag() {
    // Read once into a local so that the null check and the return use the same value.
    T _tag = tag;
    return _tag != null ? _tag : defaultTag;
  }

  public void loanImage(TaggedLoaner<? super T> loaner) {
    loaner.withLoanedImage(image, getCurrentTag());
  }
}
