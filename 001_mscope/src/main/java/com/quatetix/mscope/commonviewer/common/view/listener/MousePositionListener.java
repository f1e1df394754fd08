/*
 * Sends the pointer position to a MousePositionTarget on every move and drag. It turns the event's
 * component-relative point into a PixelLocation.
 */
package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.common.media.PixelLocation;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Mouse Position Listener.
 */
public class MousePositionListener implements MouseMotionListener {

  private final MousePositionTarget mousePositionTarget;

  /**
   * Construct a MousePositionListener.
   *
   * @param mousePositionTarget MousePositionTarget.
   */
  public MousePositionListener(MousePositionTarget mousePositionTarget) {
    this.mousePositionTarget = mousePositionTarget;
  }

  /**
   * Drags are reported as well, so the target keeps tracking the pointer while a button is held
   * down.
   */
  @Override
  public void mouseDragged(MouseEvent e) {
    Point location = e.getPoint();
    mousePositionTarget.setMousePosition(new PixelLocation(location.x, location.y));
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    Point location = e.getPoint();
    mousePositionTarget.setMousePosition(new PixelLocation(location.x, location.y));
  }

}
