/*
 * Reacts to window events: it raises and focuses the frame when it opens, and terminates the JVM
 * when the window closes. Closing requires the window component to be both a JFrame and an
 * ApplicationLifeCyleBase, or the casts fail.
 */
package com.quatetix.mscope.common.standalone;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class ApplicationWindowListener implements WindowListener {

    private static final Logger LOGGER = Logger.getLogger(ApplicationWindowListener.class);

    @Override
    public void windowOpened(WindowEvent e) {
        // Assumes the listener is attached to a JFrame.
        JFrame frame = (JFrame) e.getComponent();
        frame.toFront();
        frame.requestFocus();
        LOGGER.debug("Application windowOpened event");
    }

    @Override
    public void windowClosing(WindowEvent e) {
        ((ApplicationLifeCyleBase) e.getComponent()).shutdown();
        ((JFrame) e.getComponent()).dispose();
        LOGGER.debug("Application window closing event");
        // Exits immediately after shutdown and dispose, so windowClosed is typically not reached
        // after a user close.
        System.exit(0);
    }

    @Override
    public void windowIconified(WindowEvent e) {
        LOGGER.debug("Application windowIconified event");
    }

    @Override
    public void windowClosed(WindowEvent e) {
        LOGGER.debug("Application windowClosed event");
        // Also exits when the window is closed without a closing event, for example when other
        // code disposes it.
        System.exit(0);
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
        LOGGER.debug("Application windowDeiconified event");
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

}
