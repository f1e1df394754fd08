/*
 * Marker for asynchronous execution strategies; it adds no methods to the strategy contract.
 */
package com.quatetix.mscope.common.execution.executor.strategy;

public interface AsynchroneousExecutionStrategy extends ExecutionStrategy {

}
