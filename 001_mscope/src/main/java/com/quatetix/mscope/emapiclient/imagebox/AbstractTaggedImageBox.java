/*
 * Adds tag-carrying observers alongside the untagged ones from AbstractImageBox, so one change
 * reaches both kinds of listener. Subclasses must call notifyObservers(tag), which notifies tagged
 * observers with the new tag and then plain observers. The no-argument form throws, so no
 * notification can skip the tagged observers.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import com.quatetix.mscope.common.observer.SingleParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.SingleParameterObserver;

public abstract class AbstractTaggedImageBox<T>
    extends AbstractImageBox implements TaggedImageBox<T> {

  private final SingleParameterObservableSupportImpl<TaggedImageBox<T>, T> observableSupport =
      new SingleParameterObservableSupportImpl<TaggedImageBox<T>, T>();

  public void destroy() {
    // Both the tagged support and the inherited untagged support are torn down.
    observableSupport.destroy();
    super.destroy();
  }

  public void addObserver(TaggedImageBoxObserver<T> observer) {
    observableSupport.addObserver((SingleParameterObserver<TaggedImageBox<T>, T>) observer);
  }

  public void removeObserver(TaggedImageBoxObserver<T> observer) {
    observableSupport.removeObserver((SingleParameterObserver<TaggedImageBox<T>, T>) observer);
  }

  @Override
  protected void notifyObservers() {
    throw new RuntimeException("Unsupported operation.");
  }

  protected void notifyObservers(T tag) {
    observableSupport.notifyObservers(this, tag);
    super.notifyObservers();
  }
}
