/*
 * Abstracts a floating window shown inside a container: its identifier, bounds and location, a
 * size adjustment hook, and its Swing component for layering.
 */
package com.quatetix.mscope.commonviewer.common.view.windows;

import java.awt.Dimension;

import javax.swing.JComponent;

public interface Window {
    public static final Dimension NO_DIMENSION = new Dimension(0, 0);
    public String getIdentifier();
    public int getWidth();
    public int getHeight();
    public int getX();
    public int getY();
    public void adjustSize();
    public void setLocation(int x, int y);
    public JComponent asComponent();
}
