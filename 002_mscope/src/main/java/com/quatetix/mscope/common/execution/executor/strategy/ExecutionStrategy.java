/*
 * Contract for running an executable and releasing the strategy's resources when done.
 */
package com.quatetix.mscope.common.execution.executor.strategy;

import com.quatetix.mscope.common.execution.ProcessExecutable;

public interface ExecutionStrategy {

    void execute(ProcessExecutable processExecutable);

    void destroy();

}
