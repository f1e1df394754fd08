/*
 * Gives ImageBox implementations observer handling by passing registration, removal and
 * notification to one support object; notifyObservers passes this box as the observable, and
 * destroy releases the support.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.NoParameterObservableSupportImpl;
import com.quatetix.mscope.common.observer.NoParameterObserver;

public abstract class AbstractImageBox implements ImageBox, Destroyable {

  private final NoParameterObservableSupportImpl<ImageBox> observableSupport =
      new NoParameterObservableSupportImpl<ImageBox>();

  public void destroy() {
    observableSupport.destroy();
  }

  public void addObserver(ImageBoxObserver observer) {
    observableSupport.addObserver((NoParameterObserver<ImageBox>) observer);
  }

  public void removeObserver(ImageBoxObserver observer) {
    observableSupport.removeObserver((NoParameterObserver<ImageBox>) observer);
  }

  /**
   * Subclasses such as SimpleImageBox call this after replacing their image.
   */
  protected void notifyObservers() {
    observableSupport.notifyObservers(this);
  }
}
