package com.quatetix.mscope.viewer;

import com.quatetix.mscope.common.standalone.ApplicationLifeCyleBase;

import java.awt.Container;

import javax.swing.JComponent;

/**
 * Both StandaloneViewer and Viewer2Applet implement this, and ViewerExchangeSingleton exposes
 * whichever one registered itself.
 */
public interface ViewerApplicationBase extends ApplicationLifeCyleBase {

    /**
     * Returns the reason, why the application cannot be shut down just now,
     * e.g. because of a running save process. If the application can
     * be shut down safely, the method returns null.
     *
     * @return the reason, why the application cannot be shut down just now or null
     */
    public abstract String getShutdownBlockReasonIfAny();

    /**
     * Returns the Container that holds all components of the launched
     * viewer.
     *
     * @return the Container holding the viewer
     */
    public abstract Container getComponentInstance();

    /**
     * Returns a JComponent, typically the root pane, that sucessfully blocks
     * user input when enabled.
     *
     * @return the JComponent being blocking viewer interaction
     */
    public abstract JComponent getViewerRootPane();
}
