/*
 * Runs the wrapped no-parameter action with "user" on every action event, whatever the event
 * holds.
 */
package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class EhpActionNGListener implements ActionListener {

  private final ActionNGNoParam action;

  public EhpActionNGListener(ActionNGNoParam action) {
    this.action = action;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    action.execute("user");
  }
}
