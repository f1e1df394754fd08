package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Simple zooming mouseWheelListener that passes the amount of mouse rotations to the forward or
 * backward action.
 */
public class CountingMouseWheelListener implements MouseWheelListener {

  private final ActionNGWithParam<Integer> wheelForwardAction;
  private final ActionNGWithParam<Integer> wheelBackwardAction;

  /**
   * Creates a new CountingMouseWheelListener with the given action.
   *
   * @param wheelForwardAction  The wheel forward action.
   * @param wheelBackwardAction The wheel backward action.
   */
  public CountingMouseWheelListener(ActionNGWithParam<Integer> wheelForwardAction,
                                    ActionNGWithParam<Integer> wheelBackwardAction) {
    this.wheelForwardAction = wheelForwardAction;
    this.wheelBackwardAction = wheelBackwardAction;
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent event) {
    // Negative rotation (wheel moved away from the user) runs the forward action, positive runs
    // backward, zero runs nothing.
    int wheelCount = event.getWheelRotation();

    // Make sure something really happend
    if (wheelCount != 0) {
      if (wheelCount < 0) {
        // Both actions get the positive number of notches, e.g. 2 for two notches.
        wheelForwardAction.execute(-wheelCount, "user");
      } else if (wheelCount > 0) {
        wheelBackwardAction.execute(wheelCount, "user");
      }
    }
  }
}
