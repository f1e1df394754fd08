/*
 * Holds executables in arrival order and hands out the one with the highest priority, blocking
 * while none is queued. Every access locks the list itself, which add notifies and take waits on.
 * Obsolete entries are skipped and dropped during each search.
 */
package com.quatetix.mscope.common.execution.executor.auxiliary;

import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.ProcessExecutable;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class PePriorityBlockingQueue implements ManageableQueueAdapter {

    private static final Logger LOGGER = Logger.getLogger( BlockingQueueAdapter.class );

    private final LinkedList<ProcessExecutable> queue = new LinkedList<ProcessExecutable>();

    @Override
    public void add( final ProcessExecutable processExecutable ) {
        synchronized (queue) {
            queue.addLast( processExecutable );
            // Wakes one waiting take, since one added entry can satisfy at most one taker.
            queue.notify();
        }
    }

    @Override
    public ProcessExecutable take() throws InterruptedException {
        try {
            synchronized (queue) {
                ProcessExecutable highestPriorityExecutable = null;
                while (highestPriorityExecutable == null) {
                    // wait can return spuriously or after another taker emptied the list, so the
                    // outer loop rechecks.
                    if (queue.isEmpty()) {
                        queue.wait();
                    }

                    if (!queue.isEmpty()) {
                        // find highest priority ProcessExecutable
                        int currentPos = 0;
                        int highestPos = -1;

                        Iterator<ProcessExecutable> it = queue.iterator();
                        while (it.hasNext()) {
                            ProcessExecutable entry = it.next();
                            Executable.Priority priority = entry.getPriority();

                            if (priority == Executable.Priority.OBSOLETE) {
                                entry.skip();
                                it.remove();
                                continue;
                            }

                            // The first high-priority entry is returned at once without scanning
                            // the rest.
                            if (priority == Executable.Priority.HIGH_PRIORITY) {
                                // we're done here
                                it.remove();
                                return entry;
                            }

                            // A later entry wins only if its priority compares greater, so among
                            // equal priorities the oldest wins.
                            if (highestPriorityExecutable == null ||
                                    priority.compareTo( highestPriorityExecutable.getPriority() ) > 0) {
                                highestPos = currentPos;
                                highestPriorityExecutable = entry;
                            }

                            // Counts only entries kept in the list, so the index stays valid after
                            // removals: for X, obsolete Y, greater Z, Y is removed and index 1
                            // removes Z.
                            currentPos++;
                        }

                        // If every entry was obsolete the list is now empty and the loop waits
                        // again.
                        if (highestPos >= 0) {
                            queue.remove( highestPos );
                        }
                    }
                }

                return highestPriorityExecutable;
            }
        } catch (IllegalMonitorStateException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug( "IllegalMonitorStateException during take()" );
            }
        }

        return null;
    }

    @Override
    public void clear() {
        synchronized (queue) {
            queue.clear();
        }
    }

    @Override
    public Iterator<ProcessExecutable> iterator() {
        synchronized (queue) {
            // Iterates a read-only copy, so later adds and takes do not affect it and it cannot
            // remove entries.
            return Collections.unmodifiableList( new LinkedList<ProcessExecutable>( queue ) ).iterator();
        }
    }

}
