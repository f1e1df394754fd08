package com.quatetix.mscope.commonviewer.common.view.listener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Delegating mouse listener that can be enabled/disabled. */
public final class DisablableMouseAdapter extends MouseAdapter {

  /**
   * Checked on each event, so setEnabled takes effect from the next event on.
   */
  private boolean enabled;
  private final MouseAdapter delegate;

  /**
   * Creates a new DisablableMouseAdapter that is optionally initially enabled.
   * @param enabled Whether the listener should initially be enabled.
   * @param delegate The delegate to be executed.
   */
  public DisablableMouseAdapter(boolean enabled, MouseAdapter delegate) {
    this.enabled = enabled;
    this.delegate = delegate;
  }

  /**
   * Creates a new DisablableMouseAdapter that is initially enabled.
   * @param delegate The delegate to be executed.
   */
  public DisablableMouseAdapter(MouseAdapter delegate) {
    this(true, delegate);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Only click, enter, exit, press and release are forwarded. Wheel, drag and move events keep the
   * empty MouseAdapter bodies and never reach the delegate, whatever the enabled state.
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    if (enabled) {
      delegate.mouseClicked(e);
    }
  }

  @Override
  public void mouseEntered(MouseEvent e) {
    if (enabled) {
      delegate.mouseEntered(e);
    }
  }

  @Override
  public void mouseExited(MouseEvent e) {
    if (enabled) {
      delegate.mouseExited(e);
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    if (enabled) {
      delegate.mousePressed(e);
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    if (enabled) {
      delegate.mouseReleased(e);
    }
  }
}
