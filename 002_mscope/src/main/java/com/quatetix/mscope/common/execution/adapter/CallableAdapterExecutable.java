/*
 * Makes a process executable usable as a Callable. Each instance registers its own
 * SimpleResultHolder as a result handler. call runs the executable and returns the newest result
 * the holder has received.
 */
package com.quatetix.mscope.common.execution.adapter;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.ResultHolder;
import com.quatetix.mscope.common.execution.SimpleProcessExecutable;
import com.quatetix.mscope.common.execution.SimpleResultHolder;

import java.util.concurrent.Callable;

public class CallableAdapterExecutable<I, R> extends SimpleProcessExecutable<I, R> implements Callable<R> {
  protected final ResultHolder<R> resultHolder;

  public CallableAdapterExecutable(final Process<I, R> process,
                                   final I input) {
    super(process, input);
    this.resultHolder = new SimpleResultHolder<R>();
    addResultHandler(resultHolder);
  }

  public CallableAdapterExecutable(final Process<I, R> process,
                                   final I input,
                                   final FailureHandler failureHandler) {
    // Delegates first, so the result holder is in place before the failure handler is added.
    this(process, input);
    addExceptionHandler(failureHandler);
  }

  public R call() throws Exception {
    execute();
    // Null if no result reached the holder during execution, because SimpleResultHolder returns
    // null when empty.
    return this.resultHolder.getLastResult();
  }
}
