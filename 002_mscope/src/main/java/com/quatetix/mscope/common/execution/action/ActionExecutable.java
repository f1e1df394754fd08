/*
 * Turns an Action bound to one Actionable into a Process whose only accepted input is null.
 */
package com.quatetix.mscope.common.execution.action;

import com.quatetix.mscope.common.execution.Process;

public class ActionExecutable<R, A extends Actionable> implements Process<Object, R> {
  private final Action<R, A> action;
  private final A actionable;

  public ActionExecutable(final Action<R, A> action,
                          final A actionable) {
    this.action = action;
    this.actionable = actionable;
  }

  public R process(Object input) throws Exception {
    // Null is the only accepted input; any other value throws before the action runs.
    if (input == null) {
      return this.action.doAction(actionable);
    } else {
      throw new RuntimeException("Actions do not take arguments!");
    }
  }

  @Override
  public String toString() {
    // Process descriptions, such as failure logs in folding compositions, show the actionable and
    // not the action.
    return actionable.toString();
  }
}
