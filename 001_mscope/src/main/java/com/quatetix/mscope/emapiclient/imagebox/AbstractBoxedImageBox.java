/*
 * Adapts a subclass-supplied BoxedImage, whose tag has the box type TB, into a TaggedImageBox
 * whose tag has the type T. Each read calls getImageForReading once and works only on that result.
 * When the result is null, the read falls back to defaults fixed at construction, and convertTag
 * maps box tags to public tags.
 */
package com.quatetix.mscope.emapiclient.imagebox;

public abstract class AbstractBoxedImageBox<T, TB> extends AbstractTaggedImageBox<T> implements BoxedTaggedImageBox<T, TB> {

  private final T defaultTag;
  private final TB defaultBoxTag;

  protected abstract BoxedImage<TB> getImageForReading();

  protected AbstractBoxedImageBox(TB defaultBoxTag) {
    this.defaultBoxTag = defaultBoxTag;
    // convertTag is abstract and runs here during superclass construction, so an override must not
    // depend on subclass fields, which are not yet assigned.
    this.defaultTag = convertTag(defaultBoxTag);
  }

  @Override
  public T getCurrentTag() {
    BoxedImage<TB> _image = getImageForReading();
    if (_image != null) {
      return convertTag(_image.getTag());
    }
    return defaultTag;
  }

  @Override
  public TB getCurrentBoxTag() {
    BoxedImage<TB> _image = getImageForReading();
    if (_image != null) {
      return _image.getTag();
    }
    return defaultBoxTag;
  }

  @Override
  public boolean hasImage() {
    BoxedImage _image = getImageForReading();
    // A box that exists but holds a null image still counts as having no image.
    return _image != null && _image.getImage() != null;
  }

  @Override
  public void loanImage(TaggedLoaner<? super T> loaner) {
    BoxedImage<TB> _image = getImageForReading();
    if (_image != null) {
      loaner.withLoanedImage(_image.getImage(), convertTag(_image.getTag()));
    } else {
      loaner.withLoanedImage(null, defaultTag);
    }
  }

  @Override
  public void loanImage(Loaner loaner) {
    BoxedImage<?> _image = getImageForReading();
    if (_image != null) {
      loaner.withLoanedImage(_image.getImage());
    } else {
      loaner.withLoanedImage(null);
    }
  }

  protected abstract T convertTag(TB boxTag);
}
