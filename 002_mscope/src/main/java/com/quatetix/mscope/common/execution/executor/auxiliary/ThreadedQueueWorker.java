/*
 * Runs one thread that repeatedly takes an executable from a queue and executes it, or skips it
 * when its priority is obsolete, until stopped. The constructor only creates the thread; start
 * must be called once to launch it, and setPriority applies to the thread whether or not it has
 * started. stop sets a volatile flag and interrupts the thread, so a take blocked in the queue
 * returns and the loop exits.
 */
package com.quatetix.mscope.common.execution.executor.auxiliary;

import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.ProcessExecutable;

import org.apache.log4j.Logger;

public class ThreadedQueueWorker {

    private static final Logger LOGGER = Logger.getLogger( ThreadedQueueWorker.class );

    private final Stopper stopper = new Stopper();
    private final Thread workerThread;

    public ThreadedQueueWorker(QueueAdapter queue, String identifier, ThreadGroup threadGroup) {
        workerThread = createThread( queue, identifier, threadGroup, stopper );
    }


    public boolean isStopped() {
        return stopper.isStopped();
    }

    public void start() {
        workerThread.start();
    }

    public void setPriority(int priority) {
        workerThread.setPriority( priority );
    }

    public void stop() {
        stopper.stop();
    }


    private Thread createThread(QueueAdapter queue, String identifier, ThreadGroup threadGroup,
            Stopper stopper) {
        final String threadName = "Execution Queue Worker " + identifier;
        Thread thread = new Thread(threadGroup,
                new Runnable() {
                    @Override
                    public void run() {
                        while (!stopper.isStopped()) {
                            ProcessExecutable next = null;
                            try {
                                next = queue.take();
                            } catch (InterruptedException e) {
                                // the loop ends if the stop flag is set
                                if (LOGGER.isDebugEnabled()) {
                                    LOGGER.debug( "Queue worker '" + threadName +
                                            "' received interrupt (stopping? " + stopper.isStopped() + ")" );
                                }
                            }
                            // An item taken while stop was being called is dropped without being
                            // executed or skipped; null from take is also ignored.
                            if (next != null && !stopper.isStopped()) {
                                // Exceptions and out-of-memory errors are logged and the loop
                                // continues; any other Error ends the thread and goes to its
                                // thread group's uncaught handler.
                                try {
                                    if (next.getPriority() != Executable.Priority.OBSOLETE) {
                                        next.execute();
                                    } else {
                                        next.skip();
                                    }
                                } catch (Exception t) {
                                    LOGGER.warn( "Error while executing " + next, t );
                                } catch (OutOfMemoryError t) {
                                    LOGGER.warn( "Error while executing " + next, t );
                                }
                            }
                        }
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug( "Queue worker '" + threadName + "' finished" );
                        }
                    }

                },
                threadName);

        // The stopper needs the thread to interrupt it; this is set in the constructor, before
        // start or stop can be called on this worker.
        stopper.setStoppableThread( thread );

        return thread;
    }

    private static class Stopper {

        /**
         * Volatile so the worker thread sees a stop issued from another thread.
         */
        private volatile boolean stopped = false;

        private Thread stoppableThread;

        public void stop() {
            stopped = true;

            if (stoppableThread != null) {
                stoppableThread.interrupt();
            }
        }

        public boolean isStopped() {
            return stopped;
        }

        public void setStoppableThread(Thread stoppableThread) {
            this.stoppableThread = stoppableThread;
        }

    }

}
