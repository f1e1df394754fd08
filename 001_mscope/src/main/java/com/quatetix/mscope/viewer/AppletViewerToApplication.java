package com.quatetix.mscope.viewer;

import com.quatetix.mscope.common.ssl.MultipleStoresSSLContext;
import com.quatetix.mscope.common.standalone.ApplicationWindowListener;

import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

/**
 * Replacement of the viewer applet, to start the viewer as an application.
 */
public class AppletViewerToApplication {

    private static final Logger LOGGER = Logger.getLogger(AppletViewerToApplication.class);

    public static void main(String[] args) {

        // A failure here is only logged, and startup continues regardless.
        try {
            new MultipleStoresSSLContext();
        } catch (Exception e) { // just log and ignore if something goes wrong
            LOGGER.warn("Unable to reconfigure the SSL Context", e);
        }

        // Checked before any window is built, so bad arguments end startup with an exception.
        validateArguments(args);
        ViewerOpener opener = new ViewerOpener();
        StandaloneViewer viewer = opener.startViewer(args);
        viewer.addWindowListener(new ApplicationWindowListener());

        // This is set after the constructor has already shown the window. Closing it ends the JVM.
        viewer.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }

    /**
     * Accepts at most one argument; a null array is rejected as well.
     */
    public static void validateArguments(String[] args) {
        if (args != null && args.length <= 1) {
            //Ok :)
        } else {
            throw new IllegalArgumentException("Too many arguments");
        }
    }
}
