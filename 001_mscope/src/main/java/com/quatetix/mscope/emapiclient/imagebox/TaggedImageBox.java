/*
 * Extends ImageBox with a tag that travels alongside the image, both when the image is loaned and
 * in observer notifications.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import java.awt.image.BufferedImage;

public interface TaggedImageBox<T> extends ImageBox {

  /**
   * Receives the image and its tag together in one call.
   */
  static interface TaggedLoaner<T> {
    void withLoanedImage(BufferedImage image, T tag);
  }

  void loanImage(TaggedLoaner<? super T> loaner);

  T getCurrentTag();

  void addObserver(TaggedImageBoxObserver<T> observer);

  void removeObserver(TaggedImageBoxObserver<T> observer);

  /**
   * A null-object box: it reports the tag it was built with, never has an image, ignores
   * observers, and its loan methods never call the loaner.
   */
  static class NoTaggedImageBox<T> implements TaggedImageBox<T> {

    private final T tag;

    public NoTaggedImageBox(T tag) {
      this.tag = tag;
    }

    public void loanImage(TaggedLoaner<? super T> taggedLoaner) {

    }

    public T getCurrentTag() {
      return tag;
    }

    public void addObserver(TaggedImageBoxObserver<T> observer) {

    }

    public void removeObserver(TaggedImageBoxObserver<T> observer) {

    }

    public void loanImage(Loaner loaner) {

    }

    public boolean hasImage() {
      return false;
    }

    @Override
    public void addObserver(ImageBoxObserver observer) {

    }

    @Override
    public void removeObserver(ImageBoxObserver observer) {

    }
  }
}
