/*
 * Tries processes in order and keeps the first non-null result. Each result replaces the previous
 * one, and the run stops once the current result is non-null. A failing process leaves the result
 * unchanged, and a final null is logged.
 */
package com.quatetix.mscope.common.execution.composition.folding;

import com.quatetix.mscope.common.execution.Process;

import org.apache.log4j.Logger;

public class WinnerTakesAllProcessComposition<I, R, E extends Process<I, R>> extends FoldingProcessComposition<I, R, E> {
  private final static Logger LOGGER = Logger.getLogger(WinnerTakesAllProcessComposition.class);

  public WinnerTakesAllProcessComposition(final Iterable<E> executables, final R defaultResult) {
    super(executables,
        new Folder<R>() {
          public R fold(final R next, final R accumulated) {
            // Replaces rather than combines. For processes returning null and then a value, the
            // result goes null, then that value, and the run stops.
            return next;
          }
        }, new Judge<R>() {
      public boolean isWinner(final R contestant) {
        return contestant != null;
      }
    }, defaultResult);
  }

  protected void judgeFinalResult(final Judge<R> judge, final R result) {
    // Logs only when every process gave null or failed, or when defaultResult was null and no
    // process succeeded.
    if (!judge.isWinner(result)) {
      LOGGER.info("No decoder could complete action, result is " + result);
    }
  }
}
