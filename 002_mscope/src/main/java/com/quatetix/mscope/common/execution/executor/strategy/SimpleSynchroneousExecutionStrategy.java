/*
 * Runs each executable directly on the calling thread, so execute returns only after it finishes;
 * destroy has nothing to release.
 */
package com.quatetix.mscope.common.execution.executor.strategy;

import com.quatetix.mscope.common.execution.ProcessExecutable;

public class SimpleSynchroneousExecutionStrategy implements SynchroneousExecutionStrategy {

    @Override
    public void execute( ProcessExecutable processExecutable ) {
        processExecutable.execute();
    }

    @Override
    public void destroy() {

    }
}
