/*
 * Lets the user drag a component with the mouse inside its parent. A press records the pointer
 * position and shows a hand cursor. Each drag then moves the component by the pointer's offset
 * from that position, kept within the parent's width and height. A release restores the inherited
 * cursor and clears the position.
 */
package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.common.media.PixelLocation;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class DragMouseListener extends MouseAdapter implements MouseMotionListener {

  private Component component;
  private PixelLocation lastPosition;

  public DragMouseListener(Component component) {
    this.component = component;
  }

  public void mousePressed(MouseEvent mouseEvent) {
    component.setCursor(new Cursor(Cursor.HAND_CURSOR));
    Point p = mouseEvent.getPoint();
    this.lastPosition = new PixelLocation(p.x, p.y);
  }

  public void mouseReleased(MouseEvent mouseEvent) {
    this.component.setCursor(null);
    this.lastPosition = null;
  }

  @Override
  public void mouseDragged(MouseEvent mouseEvent) {
    Rectangle boundConstraints = this.component.getParent().getBounds();
    Rectangle bounds = this.component.getBounds();
    // Event points are relative to the component, which moves with the drag, so the offset from
    // the press point is the step to apply and lastPosition stays unchanged. For example, a press
    // at (10,10) and a drag to (15,12) move it by (5,2). A drag needs a preceding press to have
    // set lastPosition.
    bounds.x += mouseEvent.getPoint().x - this.lastPosition.getX();
    bounds.y += mouseEvent.getPoint().y - this.lastPosition.getY();
    if (bounds.x < 0) {
      bounds.x = 0;
    }
    if (bounds.y < 0) {
      bounds.y = 0;
    }
    if (bounds.x + bounds.width > boundConstraints.width) {
      bounds.x = boundConstraints.width - bounds.width;
    }
    if (bounds.y + bounds.height > boundConstraints.height) {
      bounds.y = boundConstraints.height - bounds.height;
    }
    this.component.setLocation(bounds.x, bounds.y);
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    // do nothing on mouse move
  }
}
