/*
 * Pane that shows a main component next to a sidebar.
 */
package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import java.awt.Component;

public interface SidebarEnabledPane {

    void setMainComponent(Component component);
}
