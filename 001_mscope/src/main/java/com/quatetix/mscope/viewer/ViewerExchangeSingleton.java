package com.quatetix.mscope.viewer;

import java.awt.Container;

import javax.swing.JComponent;

/**
 * Singleton holding the viewer instance to the outside world.
 *
 */
public class ViewerExchangeSingleton {

    private static ViewerExchangeSingleton instance;

    private ViewerApplicationBase viewer;

    /**
     * Private constructor to enforce Singleton.
     *
     * @param component
     *            the viewer instance
     */
    private ViewerExchangeSingleton(ViewerApplicationBase component) {
        viewer = component;
    }

    /**
     * Creates a new instance.
     *
     * @param viewer
     *            the viewer instance
     */
    public static void createInstanceAndSetViewer(ViewerApplicationBase viewer) {
        // Only the first registration takes effect; later calls are ignored until destroy clears
        // the instance.
        if (instance == null) {
            synchronized (ViewerExchangeSingleton.class) {
                if (instance == null) {
                    instance = new ViewerExchangeSingleton(viewer);
                }
            }
        }
    }

    /**
     * Returns the unique instance of this class.
     */
    public static ViewerExchangeSingleton getInstance() {
        // Throws both before any registration and after destroy.
        if (instance == null) {
            throw new IllegalStateException("Singleton not initialized.");
        }
        return instance;
    }

    public Container getViewerComponent() {
        return viewer.getComponentInstance();
    }

    public JComponent getViewerRootPane() {
        return viewer.getViewerRootPane();
    }


    /**
     * Clears the static instance, so getInstance fails until a viewer registers again.
     */
    public void destroy() {
        instance = null;
        viewer = null;
        // this method is called by viewer during destruction
    }
}
