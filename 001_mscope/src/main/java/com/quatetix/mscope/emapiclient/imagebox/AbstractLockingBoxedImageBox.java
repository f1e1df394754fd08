/*
 * Wraps both loanImage variants in a read lock supplied by the subclass, so each loaner runs while
 * that lock is held; getCurrentTag, getCurrentBoxTag and hasImage are not wrapped.
 */
package com.quatetix.mscope.emapiclient.imagebox;

import java.util.concurrent.locks.Lock;

public abstract class AbstractLockingBoxedImageBox<T, TB> extends AbstractBoxedImageBox<T, TB> {

  protected abstract Lock getReadLock();

  protected AbstractLockingBoxedImageBox(TB defaultTag) {
    super(defaultTag);
  }

  @Override
  public void loanImage(Loaner loaner) {
    // The finally block releases the lock even if the loaner throws.
    getReadLock().lock();
    try {
      super.loanImage(loaner);
    } finally {
      getReadLock().unlock();
    }
  }

  @Override
  public void loanImage(TaggedLoaner<? super T> loaner) {
    getReadLock().lock();
    try {
      super.loanImage(loaner);
    } finally {
      getReadLock().unlock();
    }
  }
}
