/*
 * Extends the take-only queue with adding, clearing and iterating over the executables still
 * queued.
 */
package com.quatetix.mscope.common.execution.executor.auxiliary;

import com.quatetix.mscope.common.execution.ProcessExecutable;

public interface ManageableQueueAdapter extends Iterable<ProcessExecutable>, QueueAdapter {

    void add(ProcessExecutable processExecutable);

    void clear();

}
