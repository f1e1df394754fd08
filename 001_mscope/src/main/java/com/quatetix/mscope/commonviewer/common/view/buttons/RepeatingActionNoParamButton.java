package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

/** Repeating no param button implementation. */
public final class RepeatingActionNoParamButton extends AbstractRepeatingActionNoParamButton {

  /**
   * Creates a new RepeatingActionNoParamButton containing the given buttonAction.
   * @param buttonAction The action to be executed for this button.
   * @param initialDelay The delay until starting repeating action execution.
   * @param interval The interval between action executions.
   */
  public RepeatingActionNoParamButton(ActionNGNoParam buttonAction, int initialDelay, int interval) {
    // initialDelay and interval are passed on unchanged, with no range check here.
    super(buttonAction, initialDelay, interval);
    // As in the other final button classes, this runs last, after the superclass constructor.
    finishConstruction();
  }
}
