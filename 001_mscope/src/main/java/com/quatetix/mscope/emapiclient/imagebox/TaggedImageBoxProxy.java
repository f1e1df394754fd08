/*
 * Forwards reads and loans to a swappable delegate and relays the delegate's tagged notifications
 * to its own tagged and plain observers. Until a delegate is set, and again after unsetDelegate,
 * it forwards to noDelegateDefault.
 */
package com.quatetix.mscope.emapiclient.imagebox;

public class TaggedImageBoxProxy<T> extends AbstractTaggedImageBox<T> implements TaggedImageBoxObserver<T> {

  private final TaggedImageBox<T> noDelegateDefault;
  private TaggedImageBox<T> delegate;

  public TaggedImageBoxProxy(TaggedImageBox<T> noDelegateDefault) {
    this.noDelegateDefault = noDelegateDefault;
    delegate = noDelegateDefault;
  }

  public void setDelegate(TaggedImageBox<T> delegate) {
    // Unsubscribes from the previous delegate first, so its later changes no longer reach this
    // proxy.
    unsetDelegate();
    this.delegate = delegate;

    if (this.delegate != null) {
      this.delegate.addObserver(this);
    }
  }

  public void unsetDelegate() {
    // Only a delegate other than noDelegateDefault is unsubscribed and replaced.
    if (delegate != null && delegate != noDelegateDefault) {
      delegate.removeObserver(this);
      delegate = noDelegateDefault;
    }
  }

  public void destroy() {
    // The finally block ensures observer support is torn down even if unsubscribing throws.
    try {
      unsetDelegate();
    } finally {
      super.destroy();
    }
  }

  public T getCurrentTag() {
    return delegate.getCurrentTag();
  }

  public void observableUpdate(TaggedImageBox<T> observable, T parameter) {
    notifyObservers(parameter);
  }

  public void loanImage(Loaner loaner) {
    delegate.loanImage(loaner);
  }

  public void loanImage(TaggedLoaner<? super T> loaner) {
    delegate.loanImage(loaner);
  }

  public boolean hasImage() {
    return delegate.hasImage();
  }
}
