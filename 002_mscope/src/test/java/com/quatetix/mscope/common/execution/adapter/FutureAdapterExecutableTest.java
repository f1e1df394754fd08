/*
 * Checks that get on a FutureAdapterExecutable blocks until the wrapped function, run on another
 * thread, has produced its result.
 */
package com.quatetix.mscope.common.execution.adapter;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.execution.FailureHandler;

import org.junit.Test;

public class FutureAdapterExecutableTest {

  /** get waits for a result that is still being processed. */
  @Test(timeout = 10000)
  public void getWaitsForTheResult() throws Exception {
    FutureAdapterExecutable<String, String> executable = new FutureAdapterExecutable<String, String>(input -> {
      Thread.sleep(300);
      return input + " done";
    }, "slide", FailureHandler.NO_FAILURE_HANDLER);
    // The executable runs on its own thread, so get on the test thread must wait out the 300 ms
    // sleep.
    new Thread(executable).start();
    assertEquals("slide done", executable.get());
  }
}
