/*
 * Chains three processes, passing each result on as the next one's input.
 */
package com.quatetix.mscope.common.execution.composition.sequencing;

import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.composition.ComposedProcess;

public class SimpleTripleProcessSequence<I, I1, I2, R> implements ComposedProcess<I, R> {
  private Process<I, I1> process1;
  private Process<I1, I2> process2;
  private Process<I2, R> process3;

  public SimpleTripleProcessSequence(final Process<I, I1> process1,
                                     final Process<I1, I2> process2,
                                     final Process<I2, R> process3) {
    this.process1 = process1;
    this.process2 = process2;
    this.process3 = process3;
  }

  public R process(I input) throws Exception {
    // The steps run strictly in order, and any exception stops the chain, so later processes never
    // see the input.
    final I1 intermediateResult1 = process1.process(input);
    final I2 intermediateResult2 = process2.process(intermediateResult1);
    // Null intermediate results are passed on unchanged, so each later process must accept them.
    return process3.process(intermediateResult2);
  }
}
