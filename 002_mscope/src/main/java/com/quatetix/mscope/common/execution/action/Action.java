/*
 * Work done on one Actionable, yielding a result.
 */
package com.quatetix.mscope.common.execution.action;

public interface Action<R, A extends Actionable> {
  R doAction(final A actionable) throws Exception;
}
