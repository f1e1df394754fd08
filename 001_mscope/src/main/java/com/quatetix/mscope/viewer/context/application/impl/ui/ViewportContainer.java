package com.quatetix.mscope.viewer.context.application.impl.ui;

import javax.swing.JComponent;

/**
 * A container for a viewport
 */
public interface ViewportContainer {
    /**
     * @return The viewport container as a component (JComponent) for adding it in an interface
     */
    JComponent asComponent();

    /**
     * Add a viewport to the container
     * @param viewport The viewport itself
     */
    void setViewport(JComponent viewport);

    /**
     * Init the container
     */
    void init();
}
