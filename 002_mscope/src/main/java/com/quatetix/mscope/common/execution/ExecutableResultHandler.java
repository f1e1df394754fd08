/*
 * Combines the result and failure callbacks so one object receives both outcomes.
 */
package com.quatetix.mscope.common.execution;

public interface ExecutableResultHandler<R> extends ResultHandler<R>, FailureHandler {

}
