package com.quatetix.mscope.commonviewer.common.view.buttons;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

/** Simple no param button implementation. */
public final class SimpleActionNoParamButton extends AbstractActionNoParamButton {

  /**
   * Creates a new SimpleActionNoParamButton containing the given buttonAction.
   *
   * @param buttonAction The action to be executed for this button.
   */
  public SimpleActionNoParamButton(ActionNGNoParam buttonAction) {
    super(buttonAction);
    // As in the other final button classes, finishConstruction runs last, after super.
    finishConstruction();
  }
}
