package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Runs the action with the pointer location on every plain move. Drags are ignored, so moving with
 * a button held gives no updates.
 */
public class LocationMouseMoveListener implements MouseMotionListener {

  private final ActionNGWithParam<PixelLocation> action;

  /**
   * Creates a new LocationMouseMoveListener with the given action.
   * @param action The action to be executed.
   */
  public LocationMouseMoveListener(ActionNGWithParam<PixelLocation> action) {
    this.action = action;
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    // Drags do not trigger the action
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    // One action call per motion event, each with a new PixelLocation.
    action.execute(new PixelLocation(e.getX(), e.getY()), "user");
  }
}
