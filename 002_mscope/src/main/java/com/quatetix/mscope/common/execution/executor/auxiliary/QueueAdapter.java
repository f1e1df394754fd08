/*
 * Supplies executables to a worker, blocking until one is available.
 */
package com.quatetix.mscope.common.execution.executor.auxiliary;

import com.quatetix.mscope.common.execution.ProcessExecutable;

public interface QueueAdapter {

    ProcessExecutable take() throws InterruptedException;

}
