package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Listener for converting mouse click events to a given Action. Includes some utility functions.
 */
public class MouseClickListener extends MouseAdapter {

  private final ActionNGNoParam action;
  private final int button;
  private final boolean doubleClick;
  private final boolean onAlt;

  /**
   * Creates a new MouseClickListener with the given action.
   * @param button The button that triggers the action.
   * @param doubleClick Whether button-double-clicks should trigger the action.
   * @param onAlt Whether the alt state should trigger the action.
   * @param action The action to be executed.
   */
  private MouseClickListener(int button, boolean doubleClick, boolean onAlt,
      ActionNGNoParam action) {
    this.button = button;
    this.doubleClick = doubleClick;
    this.onAlt = onAlt;
    this.action = action;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    boolean isCorrectButton = e.getButton() == button;
    // The count must match exactly: 1 for single-click listeners and 2 for double-click ones. The
    // first click of a double click and any triple click never trigger the double-click action.
    boolean isCorrectCount = doubleClick ? e.getClickCount() == 2 : e.getClickCount() == 1;
    // The alt state is not checked for middle button events
    boolean isCorrectAltState = e.isAltDown() == onAlt || e.getButton() == MouseEvent.BUTTON2;

    if (isCorrectButton && isCorrectCount && isCorrectAltState) {
      // The click position is not passed on; use LocationMouseClickListener when it is needed.
      action.execute("user");
    }
  }

  /**
   * Only these factory methods call the private constructor, so these five combinations are the
   * only ones that exist.
   */
  public static MouseListener createLeftButtonListener(ActionNGNoParam action) {
    return new MouseClickListener(MouseEvent.BUTTON1, false, false, action);
  }

  public static MouseListener createLeftDoubleClickButtonListener(ActionNGNoParam action) {
    return new MouseClickListener(MouseEvent.BUTTON1, true, false, action);
  }

  /**
   * Fires only with Alt held, while the plain left listener fires only without it.
   */
  public static MouseListener createLeftButtonAltListener(ActionNGNoParam action) {
    return new MouseClickListener(MouseEvent.BUTTON1, false, true, action);
  }

  /**
   * Alt is ignored for BUTTON2, so onAlt false does not filter here.
   */
  public static MouseListener createMiddleButtonListener(ActionNGNoParam action) {
    return new MouseClickListener(MouseEvent.BUTTON2, false, false, action);
  }

  public static MouseListener createRightButtonListener(ActionNGNoParam action) {
    return new MouseClickListener(MouseEvent.BUTTON3, false, false, action);
  }
}
