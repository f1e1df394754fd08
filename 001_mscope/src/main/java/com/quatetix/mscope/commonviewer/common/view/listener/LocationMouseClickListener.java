package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Listener for converting mouse click events to a given Action using Pixel Location.
 */
public class LocationMouseClickListener extends MouseAdapter {

  private final ActionNGWithParam<PixelLocation> action;
  private final int button;
  private final boolean doubleClick;
  private final boolean onAlt;

  /**
   * Creates a new LocationMouseClickListener with the given action.
   * @param button The button that triggers the action.
   * @param doubleClick Whether button-double-clicks should trigger the action.
   * @param onAlt Whether the alt state should trigger the action.
   * @param action The action to be executed.
   */
  private LocationMouseClickListener(int button, boolean doubleClick, boolean onAlt,
      ActionNGWithParam<PixelLocation> action) {
    this.button = button;
    this.doubleClick = doubleClick;
    this.onAlt = onAlt;
    this.action = action;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    boolean isCorrectButton = e.getButton() == button;
    // The click count must match exactly. A double-click listener ignores the first click of the
    // pair (count 1). A single-click listener ignores the second (count 2) and triple clicks, so
    // both can share a component without firing twice.
    boolean isCorrectCount = doubleClick ? e.getClickCount() == 2 : e.getClickCount() == 1;
    // The alt state is not checked for middle button events
    boolean isCorrectAltState = e.isAltDown() == onAlt || e.getButton() == MouseEvent.BUTTON2;

    if (isCorrectButton && isCorrectCount && isCorrectAltState) {
      // Coordinates come from the event, relative to the source component.
      PixelLocation location = new PixelLocation(e.getX(), e.getY());
      action.execute(location, "user");
    }
  }

  /**
   * Only these factory methods call the private constructor, so these five combinations are the
   * only ones that exist.
   */
  public static MouseListener createLeftButtonListener(ActionNGWithParam<PixelLocation> action) {
    return new LocationMouseClickListener(MouseEvent.BUTTON1, false, false, action);
  }

  public static MouseListener createLeftDoubleClickButtonListener(ActionNGWithParam<PixelLocation> action) {
    return new LocationMouseClickListener(MouseEvent.BUTTON1, true, false, action);
  }

  /**
   * Fires only with Alt held. The plain left listener fires only without it, so the two never both
   * fire for one click.
   */
  public static MouseListener createLeftButtonAltListener(ActionNGWithParam<PixelLocation> action) {
    return new LocationMouseClickListener(MouseEvent.BUTTON1, false, true, action);
  }

  /**
   * Alt is ignored for BUTTON2, so onAlt false does not filter here.
   */
  public static MouseListener createMiddleButtonListener(ActionNGWithParam<PixelLocation> action) {
    return new LocationMouseClickListener(MouseEvent.BUTTON2, false, false, action);
  }

  public static MouseListener createRightButtonListener(ActionNGWithParam<PixelLocation> action) {
    return new LocationMouseClickListener(MouseEvent.BUTTON3, false, false, action);
  }
}
