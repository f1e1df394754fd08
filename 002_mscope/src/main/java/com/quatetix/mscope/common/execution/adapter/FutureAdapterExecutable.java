package com.quatetix.mscope.common.execution.adapter;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.ProcessExecutable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FutureAdapterExecutable<I, R> extends CallableAdapterExecutable<I, R> implements Future<R> {
  public FutureAdapterExecutable(final Process<I, R> process,
                                 final I input,
                                 final FailureHandler failureHandler) {
    super(process, input, failureHandler);
    // Wakes a waiting get as soon as a result arrives, or the executable ends without one.
    this.resultHolder.addObserver((holder, arg) -> {
      synchronized (this.resultHolder) {
        this.resultHolder.notifyAll();
      }
    });
    addObserver((executable, state) -> {
      synchronized (this.resultHolder) {
        this.resultHolder.notifyAll();
      }
    });
  }

  public boolean isCancelled() {
    return this.getState() == ProcessExecutable.State.CANCELLED;
  }

  public boolean isDone() {
    return isFinished();
  }

  /**
   * Waits on the holder's monitor until a result arrives and returns it, or returns null if the
   * executable ends without one (failed, cancelled or skipped).
   */
  public R get() throws InterruptedException, ExecutionException {
    synchronized (this.resultHolder) {
      while (!this.resultHolder.hasResult() && !isDone()) {
        this.resultHolder.wait();
      }
      return this.resultHolder.getLastResult();
    }
  }

  /**
   * Returns at once if a result exists. Otherwise it waits on the holder's monitor and then
   * returns the result, or throws TimeoutException if none has arrived when the timeout ends.
   */
  public R get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    synchronized (this.resultHolder) {
      long end = System.nanoTime() + unit.toNanos(timeout);
      while (!this.resultHolder.hasResult()) {
        long left = end - System.nanoTime();
        if (left <= 0) {
          throw new TimeoutException();
        }
        // Waits in nanoseconds, so sub-millisecond timeouts stay bounded; after a spurious
        // wakeup the loop waits again for the time left.
        TimeUnit.NANOSECONDS.timedWait(this.resultHolder, left);
      }
      return this.resultHolder.getLastResult();
    }
  }
}
