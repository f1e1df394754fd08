/*
 * Wraps an unbounded first-in-first-out blocking queue of executables, so producers add without
 * waiting and workers block in take until one arrives.
 */
package com.quatetix.mscope.common.execution.executor.auxiliary;

import com.quatetix.mscope.common.execution.ProcessExecutable;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class BlockingQueueAdapter implements ManageableQueueAdapter {

    private static final Logger LOGGER = Logger.getLogger( BlockingQueueAdapter.class );

    /**
     * Unbounded, so add never waits for space; the queue rejects a null argument with a
     * NullPointerException.
     */
    protected final BlockingQueue<ProcessExecutable> queue = new LinkedBlockingQueue<ProcessExecutable>();

    @Override
    public void add( final ProcessExecutable processExecutable ) {
        queue.add( processExecutable );
    }

    @Override
    public ProcessExecutable take() throws InterruptedException {
        try {
            return queue.take();
        } catch (IllegalMonitorStateException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug( "IllegalMonitorStateException during take()" );
            }
        }

        // Reached only when take was cut short by an IllegalMonitorStateException; callers must
        // treat null as no work.
        return null;
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public Iterator<ProcessExecutable> iterator() {
        return queue.iterator();
    }

}
