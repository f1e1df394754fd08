/*
 * Sidebar that can be placed in a layout: it reports the SwingConstants side it sits on and the
 * Swing component that draws it.
 */
package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import javax.swing.JComponent;

public interface SidebarComponent extends Sidebar {
    int getSide();

    JComponent asComponent();
}
