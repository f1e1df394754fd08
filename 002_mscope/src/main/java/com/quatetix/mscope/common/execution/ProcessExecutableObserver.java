/*
 * Observer told of an executable and its new state; AbstractProcessExecutable sends one update per
 * state change.
 */
package com.quatetix.mscope.common.execution;

import com.quatetix.mscope.common.observer.SingleParameterObserver;

public interface ProcessExecutableObserver extends SingleParameterObserver<ProcessExecutable, ProcessExecutable.State> {
    
    @Override
    public void observableUpdate(ProcessExecutable processExecutable, ProcessExecutable.State state);

}
