/*
 * Root sidebar type; NO_COMPONENT is a null JComponent used as the "no component" marker.
 */
package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import javax.swing.JComponent;

public interface Sidebar {

    public static final JComponent NO_COMPONENT = null;
}
