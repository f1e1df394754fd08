package com.quatetix.mscope.commonviewer.common.view.listener;

import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

/** Listener for mapping Swings document changes to a given Action. */
public class DocumentTextListener implements DocumentListener {

  private static final Logger LOGGER = Logger.getLogger(DocumentTextListener.class);

  private final ActionNGWithParam<String> action;

  /**
   * Creates a new DocumentTextListener with the given action.
   *
   * @param action The action to be executed.
   */
  public DocumentTextListener(ActionNGWithParam<String> action) {
    this.action = action;
  }

  private void textChanged(DocumentEvent e) {
    try {
      // Passes the whole document text, not just the changed part, for inserts, removals and
      // attribute changes alike. Offset 0 with getLength() covers the full content.
      action.execute(e.getDocument().getText(0, e.getDocument().getLength()), "user");
    } catch (BadLocationException e1) {
      // The exception is only logged at info level, and the action does not run for that event.
      LOGGER.info(e1);
    }
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    textChanged(e);
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    textChanged(e);
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    textChanged(e);
  }
}
