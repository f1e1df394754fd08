/*
 * Logs the window events of a standalone viewer and, when the window opens, brings it to the front
 * and requests focus. Every other callback only logs or does nothing, so subclasses can override
 * single events, as MacOsSetup does for closing.
 */
package com.quatetix.mscope.viewer;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import org.apache.log4j.Logger;

public class StandaloneWindowListener implements WindowListener {

  private static final Logger logger = Logger.getLogger(StandaloneWindowListener.class);

  @Override
  public void windowOpened(WindowEvent e) {
    // Assumes the listener is attached only to a StandaloneViewer; any other window causes a
    // ClassCastException here.
    StandaloneViewer viewer = (StandaloneViewer) e.getComponent();
    viewer.toFront();
    viewer.requestFocus();
    logger.debug("Standalone viewer windowOpened event");
  }

  @Override
  public void windowIconified(WindowEvent e) {
    logger.debug("Standalone viewer windowIconified event");
  }
  
  @Override
  public void windowClosed(WindowEvent e) {
    logger.debug("Standalone viewer windowClosed event");
  }
  
  @Override
  public void windowClosing(WindowEvent e) {
    logger.debug("Standalone viewer window closing event");
  }

  @Override
  public void windowActivated(WindowEvent e) {}

  @Override
  public void windowDeactivated(WindowEvent e) {}

  @Override
  public void windowDeiconified(WindowEvent e) {
    logger.debug("Standalone viewer windowDeiconified event");
  }
}
