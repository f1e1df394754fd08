/*
 * Chains two processes, feeding the first one's result to the second as its input.
 */
package com.quatetix.mscope.common.execution.composition.sequencing;

import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.composition.ComposedProcess;

public class SimpleDoubleProcessSequence<I, I1, R> implements ComposedProcess<I, R> {
  private Process<I, I1> process1;
  private Process<I1, R> process2;

  public SimpleDoubleProcessSequence(final Process<I, I1> process1,
                                     final Process<I1, R> process2) {
    this.process1 = process1;
    this.process2 = process2;
  }

  public R process(I input) throws Exception {
    // An exception here propagates, and the second process is not run.
    final I1 intermediateResult = process1.process(input);
    return process2.process(intermediateResult);
  }
}
