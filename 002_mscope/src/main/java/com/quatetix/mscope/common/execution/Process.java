/*
 * Single-step computation that maps an input to a result and may throw any exception.
 */
package com.quatetix.mscope.common.execution;

public interface Process<I, R> {

	public R process(I input) throws Exception;

}
