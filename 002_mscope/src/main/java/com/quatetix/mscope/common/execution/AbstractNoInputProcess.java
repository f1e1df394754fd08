/*
 * Discards the input and returns whatever the no-argument process() returns.
 */
package com.quatetix.mscope.common.execution;

public abstract class AbstractNoInputProcess<R> implements NoInputProcess<R> {

    @Override
    public R process(Object input) throws Exception {
        return process();
    }

    protected abstract R process() throws Exception;

}
