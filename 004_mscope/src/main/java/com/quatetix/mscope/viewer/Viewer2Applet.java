/*
 * Applet host for the viewer lifecycle. init registers the applet and, on Linux only, clears the
 * default cookie handler. It then creates a non-local lifecycle whose parameters are the applet's
 * own parameters and starts it, showing any failure in a dialog instead of rethrowing. destroy
 * undoes this: it stops and destroys the lifecycle, detaches the resolver, clears fields and the
 * registry, strips components and calls the superclass. shutdown simply delegates to destroy.
 */
package com.quatetix.mscope.viewer;

import shared.BuildInfo;

import com.quatetix.mscope.viewer.context.application.impl.ShutdownBlockInfo;
import com.quatetix.mscope.viewer.lifecycle.DataExchange;
import com.quatetix.mscope.viewer.lifecycle.LifecycleFactory;
import com.quatetix.mscope.viewer.lifecycle.LifecycleManager;

import java.awt.Container;
import java.net.CookieHandler;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

import org.apache.log4j.Logger;

public class Viewer2Applet extends JApplet implements ViewerHost {
	private static final Logger logger = Logger.getLogger(Viewer2Applet.class);
	private LifecycleManager lifecycleManager;
	private DataExchange dataExchange;

	@Override
	public void init() {
		ViewerRegistry.register(this);

		disableCookieManager();

		logger.info(BuildInfo.getVersionInfo());
		logger.info(BuildInfo.getBuildInfo());

		try {
			// The same non-local mode as the standalone remote path, but parameters come from the
			// applet via getParameter.
			lifecycleManager = LifecycleFactory.create(false);

			this.dataExchange = lifecycleManager.getDataExchange();
			this.dataExchange
				.setParameterResolver(new DataExchange.ParameterResolver() {
					@Override
					public String resolve(final String name) {
						return Viewer2Applet.this.getParameter(name);
					}
				});
			
			lifecycleManager.start();

		} catch (final Exception e) {
			logger.error("Error while initializing viewer", e);
			final StringBuffer buf = new StringBuffer("An error occurred while starting the viewer:\n");
			buf.append(e.getMessage());
			JOptionPane.showMessageDialog(
					this,
					buf,
					"ERROR",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override
	public void destroy() {
		try {
			lifecycleManager.stop();
			lifecycleManager.destroy();
			
			this.dataExchange.setParameterResolver((DataExchange.ParameterResolver) null);
		} catch (final Throwable t) {
			logger.error("Error while shutting down lifecycle manager", t);
		} finally {
			dataExchange = null;
			lifecycleManager = null;

			ViewerRegistry.getInstance().clear();
		}

		try {

			if (null != this.getParent()) {
				this.getParent().removeAll();
			}

			this.setLayout(null);
			RepaintManager.setCurrentManager(null);

			this.removeAll();

		} finally {
			super.destroy();
		}
	}

	@Override
	public void shutdown() {
		this.destroy();
	}

	/**
	 * Returns null when no block info is present. dataExchange must be set, which holds only
	 * between a successful init and destroy.
	 */
	public String getShutdownBlockReasonIfAny() {
		final ShutdownBlockInfo shutdownBlockInfo = dataExchange.getShutdownBlockInfo();
		return (null != shutdownBlockInfo)
			? shutdownBlockInfo.getReason()
			: null;
	}

	@Override
	public Container getComponentInstance() {
		return this;
	}

	@Override
	public JComponent getViewerRootPane() {
		return this.getRootPane();
	}

	/**
	 * Acts only on Linux. Errors from inside the privileged action and from the doPrivileged call
	 * itself are logged at info level and otherwise ignored.
	 */
	public void disableCookieManager() {
		if (isLinux()) {
			logger.info("Linux OS detected, deactivating cookie manager.");
			try {
				AccessController.doPrivileged(new PrivilegedAction() {
					public Object run() {
						try {
							CookieHandler.setDefault(null);
						} catch (Throwable e) {
							logger.info("Error while trying to unset cookie handler: " + e);
						}
						return null;
					}
				});
			} catch (Throwable e) {
				logger.info("Error while trying to unset cookie handler: " + e);
			}
		}
	}

	/**
	 * Matches when the lower-cased os.name contains "linux".
	 */
	private static boolean isLinux() {
		return System.getProperty("os.name")
			.toLowerCase()
			.contains("linux");
	}
}
