package com.quatetix.mscope.common.lifecycle;

/**
 * Base of the checked exceptions thrown while lifecycle plugins and stages are set up, started and
 * stopped.
 */
public class LifecycleException extends Exception {

    public LifecycleException() {
        super();
    }

    public LifecycleException(String message) {
        super(message);
    }

    public LifecycleException(String message, Throwable cause) {
        super(message, cause);
    }

    public LifecycleException(Throwable cause) {
        super(cause);
    }
}
