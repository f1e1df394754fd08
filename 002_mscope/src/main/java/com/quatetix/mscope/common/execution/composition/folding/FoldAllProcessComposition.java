/*
 * Runs every process and folds all their results, because the judge never declares a winner.
 */
package com.quatetix.mscope.common.execution.composition.folding;

import com.quatetix.mscope.common.execution.Process;

public class FoldAllProcessComposition<I, R, E extends Process<I, R>> extends FoldingProcessComposition<I, R, E> {
  public FoldAllProcessComposition(final Iterable<E> executables, final Folder<R> folder, final R defaultResult) {
    super(executables, folder, new Judge<R>() {
      public boolean isWinner(final R contestant) {
        return false;
      }
    }, defaultResult);
  }
}
