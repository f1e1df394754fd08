/*
 * Keeps every result handed to it in arrival order and tells observers after each one, so waiters
 * can react to new results.
 */
package com.quatetix.mscope.common.execution;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleResultHolder<R> extends Observable implements ResultHolder<R> {
  /**
   * Copy-on-write, so iterating stays valid while results are added; an iterator sees the list as
   * it was when it was created.
   */
  private final List<R> results = new CopyOnWriteArrayList<R>();

  public void handleResult(final R result) {
    this.results.add(result);
    // setChanged must come first, because Observable.notifyObservers does nothing unless the
    // changed flag is set.
    setChanged();
    notifyObservers();
  }

  public Iterator<R> iterator() {
    return this.results.iterator();
  }

  public R getLastResult() {
    // Null both when nothing has arrived and when the last result was null; hasResult tells the
    // two apart.
    return !this.results.isEmpty() ? this.results.get(this.results.size() - 1) : null;
  }

  public boolean hasResult() {
    return !this.results.isEmpty();
  }
}
