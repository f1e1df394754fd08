/*
 * Handles one input and delivers results through the supplied handler instead of a return value.
 */
package com.quatetix.mscope.common.execution;

public interface IncrementalProcess<I, R> {

    public void process(I input, ResultHandler<R> resultHandler) throws Exception;

}
