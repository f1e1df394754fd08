/*
 * Creates a fixed number of workers that all take from the same queue and starts or stops them
 * together. Their threads share a group that logs any throwable that ends one of them.
 */
package com.quatetix.mscope.common.execution.executor.auxiliary;

import com.quatetix.mscope.common.Destroyable;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ThreadedQueueWorkerGroup implements Destroyable {

    private final List<ThreadedQueueWorker> workers;

    public ThreadedQueueWorkerGroup(int numberOfWorkers, String identifier, QueueAdapter queue) {
        ThreadGroup threadGroup = new LoggingThreadGroup( "Execution Worker Group " + identifier );

        workers = new ArrayList<ThreadedQueueWorker>(numberOfWorkers);
        for (int i = 0; i < numberOfWorkers; i++) {
            // Workers are named identifier#0, identifier#1 and so on; zero gives an empty group,
            // and a negative count makes the list constructor throw.
            ThreadedQueueWorker worker = new ThreadedQueueWorker(queue, identifier + "#" + String.valueOf( i ), threadGroup);
            workers.add( worker );
        }
    }

    public ThreadedQueueWorkerGroup(int numberOfWorkers, String identifier, QueueAdapter queue, int priority) {
        this( numberOfWorkers, identifier, queue );

        for (ThreadedQueueWorker worker : workers) {
        	worker.setPriority( priority );
        }
    }


    public void start() {
        for (ThreadedQueueWorker worker : workers) {
            worker.start();
        }
    }

    public void stop() {
        for (ThreadedQueueWorker worker : workers) {
            worker.stop();
        }
    }

    @Override
    public void destroy() {
        // stop only signals and interrupts the workers; it does not wait for their threads to end.
        stop();

        workers.clear();
    }

    private static class LoggingThreadGroup extends ThreadGroup {

        private final static Logger LOGGER = Logger.getLogger( LoggingThreadGroup.class );

        public LoggingThreadGroup(String name) {
            super( name );
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            LOGGER.error( "Thread " + thread.getName() + " died", throwable );
        }

    }

}
