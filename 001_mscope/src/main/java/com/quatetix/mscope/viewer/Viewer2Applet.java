/*
 * Hosts the viewer as a Swing applet. init registers the applet in ViewerExchangeSingleton and, on
 * Linux, removes the JVM's default cookie handler. It then builds and starts a lifecycle whose
 * parameters come from the applet's own getParameter. destroy, also reached through shutdown,
 * stops and destroys the lifecycle, clears the singleton and the component tree, and ends with
 * JApplet.destroy. The applet itself serves as the viewer's component container.
 */
package com.quatetix.mscope.viewer;

import com.quatetix.mscope.viewer.common.util.ViewerUtil;
import com.quatetix.mscope.viewer.context.application.impl.Viewer;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleBuilder;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleManager;

import java.awt.Container;
import java.net.CookieHandler;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

import org.apache.log4j.Logger;

public class Viewer2Applet extends JApplet implements ViewerApplicationBase {

    private static final Logger LOGGER =
            Logger.getLogger(Viewer2Applet.class);


    private ViewerLifecycleManager lifecycleManager;
    private LifecycleDataExchange dataExchange;


    @Override
    public void init() {
        // Only the first viewer registered is kept by the singleton.
        ViewerExchangeSingleton.createInstanceAndSetViewer(this);
        prepare();
        LOGGER.info(ViewerUtil.getInfo());
        LOGGER.info(ViewerUtil.getSysInfo());
        try {
            this.lifecycleManager = ViewerLifecycleBuilder.buildLifecycle(false);
            dataExchange = lifecycleManager.getDataExchange();
            // Parameters are read through Applet.getParameter, which answers from whatever
            // AppletStub is attached to this applet.
            dataExchange.setParameterSource(new LifecycleDataExchange.ParameterSource() {
                @Override
                public String getParameter(String name) {
                    return Viewer2Applet.this.getParameter(name);
                }
            });
            lifecycleManager.start();
        } catch (Exception e) {
            // Unlike the standalone window, a startup failure only logs and shows the exception
            // message; the process keeps running.
            LOGGER.error("Error while initializing viewer", e);
            String initMsg = "An error occurred while starting the viewer:\n";
            StringBuffer msg = new StringBuffer(initMsg);
            msg.append(e.getMessage());
            JOptionPane.showMessageDialog(this, msg, "ERROR", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void destroy() {

        // Same teardown order as the standalone shutdown, without a geometry save. The finally
        // block clears references and the singleton even if stop or destroy throws.
        try {
            lifecycleManager.stop();
            lifecycleManager.destroy();
            dataExchange.setParameterSource(null);

        } catch (Throwable e) {
            LOGGER.error("Error while shutting down lifecycle manager", e);
        } finally {
            dataExchange = null;
            lifecycleManager = null;
            ViewerExchangeSingleton.getInstance().destroy();
        }

        try {
            if (getParent() != null) {
                getParent().removeAll();
            }
            setLayout(null);
            RepaintManager.setCurrentManager(null);
            removeAll();
        } finally {
            // JApplet.destroy runs even if component cleanup throws.
            super.destroy();
        }
    }

    @Override
    public void shutdown() {
        // Both shutdown paths run the same teardown.
        destroy();
    }

    @Override
    public String getShutdownBlockReasonIfAny() {
        Viewer viewer = dataExchange.getViewer();
        return (viewer != null) ? viewer.getShutdownBlockReasonIfAny() : null;
    }

    @Override
    public Container getComponentInstance() {
        return this;
    }

    @Override
    public JComponent getViewerRootPane() {
        return getRootPane();
    }

    @Override
    public void prepare() {
        // Only on Linux. The unset runs inside doPrivileged so it uses this code's own
        // permissions. Failures at either level are logged at info level and ignored, so startup
        // continues.
        if (isLinux()) {
            LOGGER.info("Linux OS detected, deactivating cookie manager.");
            try {
                AccessController.doPrivileged(new PrivilegedAction() {
                    @Override
                    public Object run() {
                        try {
                            // Null removes the JVM-wide default CookieHandler.
                            CookieHandler.setDefault(null);

                        } catch (Throwable t) {
                            LOGGER.info("Error while trying to unset cookie handler: " + t);
                        }

                        return null;
                    }
                });
            } catch (Throwable t) {
                LOGGER.info("Error while trying to unset cookie handler: " + t);
            }
        }
    }

    private static boolean isLinux() {
        // True for any os.name containing "linux" in any letter case.
        return System.getProperty("os.name").toLowerCase().contains("linux");
    }
}
