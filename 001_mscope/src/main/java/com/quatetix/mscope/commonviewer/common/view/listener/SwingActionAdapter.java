package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adapter for AbstractActions.
 */
public class SwingActionAdapter extends AbstractAction {

  private final ActionNGNoParam action;

  /**
   * Creates a new SwingActionAdapter that delegates action events to the given action.
   * @param action The action to be delegated to.
   */
  public SwingActionAdapter(ActionNGNoParam action) {
    // No name, icon or key is set on the AbstractAction; only actionPerformed is adapted.
    this.action = action;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The event content is ignored; every event runs the action with "user".
    action.execute("user");
  }
}
