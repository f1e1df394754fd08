package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/** Simple zooming mouseWheelListener that differentiate between mouse wheel forward and backward. */
public class SimpleMouseWheelListener implements MouseWheelListener {

  private final ActionNGNoParam wheelForwardAction;
  private final ActionNGNoParam wheelBackwardAction;

  /**
   * Creates a new SimpleMouseWheelListener with the given action.
   *
   * @param wheelForwardAction The wheel forward action.
   * @param wheelBackwardAction The wheel backward action.
   */
  public SimpleMouseWheelListener(ActionNGNoParam wheelForwardAction, ActionNGNoParam wheelBackwardAction) {
    this.wheelForwardAction = wheelForwardAction;
    this.wheelBackwardAction = wheelBackwardAction;
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent event) {
    // Only the sign is used, so a three-notch event runs the action once. Negative (away from the
    // user) runs forward, zero runs nothing.
    int wheelCount = event.getWheelRotation();

    if (wheelCount < 0) {
      wheelForwardAction.execute("user");
    } else if (wheelCount > 0) {
      wheelBackwardAction.execute("user");
    }
  }
}
