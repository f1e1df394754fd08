package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Simple zooming mouseWheelListener that differentiate between mouse wheel forward and backward
 * with location.
 */
public class LocationMouseWheelListener implements MouseWheelListener {

  private final ActionNGWithParam<PixelLocation> wheelForwardAction;
  private final ActionNGWithParam<PixelLocation> wheelBackwardAction;

  /**
   * Creates a new LocationMouseWheelListener with the given action.
   *
   * @param wheelForwardAction  The wheel forward action.
   * @param wheelBackwardAction The wheel backward action.
   */
  public LocationMouseWheelListener(ActionNGWithParam<PixelLocation> wheelForwardAction,
                                    ActionNGWithParam<PixelLocation> wheelBackwardAction) {
    this.wheelForwardAction = wheelForwardAction;
    this.wheelBackwardAction = wheelBackwardAction;
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent event) {
    // Only the pointer location is passed and the rotation amount is dropped, so a two-notch event
    // fires the action once, just like one notch.
    PixelLocation location = new PixelLocation(event.getX(), event.getY());
    int wheelCount = event.getWheelRotation();

    // Make sure something really happend
    if (wheelCount != 0) {
      // Negative rotation (away from the user) runs forward, positive runs backward, zero runs
      // nothing.
      if (wheelCount < 0) {
        wheelForwardAction.execute(location, "user");
      } else if (wheelCount > 0) {
        wheelBackwardAction.execute(location, "user");
      }
    }
  }
}
