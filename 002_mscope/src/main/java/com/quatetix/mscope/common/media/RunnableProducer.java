/*
 * Base for a task that computes a value on whatever thread runs it and keeps the outcome for later
 * collection. run calls produce and stores either its result or its exception. getResult then
 * either rethrows that exception or returns the result.
 */
package com.quatetix.mscope.common.media;

import java.lang.reflect.InvocationTargetException;

public abstract class RunnableProducer implements Runnable {
    private Object result;
    private Exception runnableException;

    protected abstract Object produce() throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException, ClassNotFoundException;

    public void run() {
        synchronized (this) {
            try {
                setResult(produce());
            } catch (Exception t) {
                setRunnableException(t);
            }
        }
    }


    /**
     * Call after run has finished. Before that, both fields are null and this returns null, and a
     * stored exception is thrown to the caller unchanged.
     */
    public Object getResult() throws Exception {
        Exception t;
        synchronized (this) {
            t = getRunnableException();
        }
        if (t != null) {
            throw t;
        } else {
            return result;
        }
    }

    public void setResult(Object result) {
        synchronized (this) {
            this.result = result;
        }
    }

    private Exception getRunnableException() {
        return runnableException;
    }

    private void setRunnableException(Exception runnableException) {
        this.runnableException = runnableException;
    }
}
