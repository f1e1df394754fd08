/*
 * Callback receiving a task's result; AbstractProcessExecutable calls each registered handler in
 * order.
 */
package com.quatetix.mscope.common.execution;

public interface ResultHandler<R> {

	public void handleResult(R result);

}
