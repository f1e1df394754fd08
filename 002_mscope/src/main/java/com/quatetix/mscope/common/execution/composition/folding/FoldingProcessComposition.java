/*
 * Runs a sequence of processes on one input and folds their results into one value. A Judge can
 * end the run early, and a hook lets subclasses inspect the final value.
 */
package com.quatetix.mscope.common.execution.composition.folding;

import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.composition.ComposedProcess;
import com.quatetix.mscope.common.media.StringUtils;

import java.security.AccessControlException;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class FoldingProcessComposition<I, R, P extends Process<I, R>> implements ComposedProcess<I, R> {
  private final static Logger LOGGER = Logger.getLogger(FoldingProcessComposition.class);

  private Iterable<P> processes;
  private Judge<R> judge;
  private Folder<R> folder;
  private R defaultResult;

  public FoldingProcessComposition(final Iterable<P> processes,
                                   final Folder<R> folder,
                                   final Judge<R> judge,
                                   final R defaultResult) {
    this.processes = processes;
    this.folder = folder;
    this.judge = judge;
    this.defaultResult = defaultResult;
  }

  /**
   * The result starts as defaultResult, and each result is folded in as fold(next, accumulated).
   * With an adding folder, defaultResult 0 and processes returning 2 and 3, the result goes 0,
   * then 2, then 5.
   */
  public R process(I input) {
    R result = defaultResult;

    try {
      Iterator<P> it = this.processes.iterator();

      // The judge is asked before each process, so if defaultResult is already a winner, no
      // process runs at all.
      while (!this.judge.isWinner(result) && it.hasNext()) {
        final P process = it.next();
        try {
          result = this.folder.fold(process.process(input), result);
        } catch (Exception e) {
          LOGGER.warn("Process " + process + " failed during execution");
          if (LOGGER.isDebugEnabled()) {
            // A non-empty message is logged alone; otherwise the stack trace is logged instead.
            if (!StringUtils.isEmpty(e.getMessage())) {
              LOGGER.debug("Process " + process + " failed during execution: " + e.getMessage());
            } else {
              LOGGER.debug("Process " + process + " failed during execution", e);
            }
          }
        }
      }
    } catch (AccessControlException ae) {
      LOGGER.warn("Decoder action raised an AccessControlException", ae);
    }

    judgeFinalResult(this.judge, result);

    return result;
  }

  /**
   * Called once after the loop with the final result. It does nothing here, and subclasses
   * override it.
   */
  protected void judgeFinalResult(final Judge<R> judge, final R result) {
  }

  public String getDescription() {
    return toString();
  }
}
