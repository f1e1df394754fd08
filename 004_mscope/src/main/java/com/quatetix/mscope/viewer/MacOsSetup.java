/*
 * macOS entry point that installs Desktop handlers and keeps the main thread parked while events
 * arrive. Each incoming URI first closes the current viewer. An msv URI then either opens a new
 * viewer or runs the proxy tool and exits. Other schemes and hosts are only logged. The viewer and
 * viewerOpener fields hold the viewer from the last open so the next URI or its window closing can
 * shut it down. A quit request ends the process.
 */
package com.quatetix.mscope.viewer;

import com.quatetix.mscope.proxy.controller.ProxyConfigurationTool;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.desktop.AppReopenedListener;
import java.awt.desktop.OpenURIHandler;
import java.awt.desktop.QuitHandler;
import java.awt.event.WindowEvent;
import java.net.URI;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class MacOsSetup {
	private static final Logger logger = Logger.getLogger(MacOsSetup.class);
	
	/**
	 * Maps a URI host to an app, ignoring case. fromName returns null when no value matches,
	 * including for a null name.
	 */
	protected enum MscopeCustomProtocolApp {
		VIEWER("viewer"),
		PROXY("proxy");
		
		public final String app;
		
		private MscopeCustomProtocolApp(String app) {
			this.app = app;
		}
		
		public static MscopeCustomProtocolApp fromName(String name) {
			for (MscopeCustomProtocolApp type : values()) {
				if(type.app.equalsIgnoreCase(name)) {
					return type;
				}
			}
			return null;
		}
		
		public String toString() {
			return this.app;
		}
	}

	ViewerOpener viewerOpener = null;
	StandaloneViewer viewer = null;
	/**
	 * Held in a field so the same instance can be removed before it is added again on each
	 * re-registration.
	 */
	private final AppReopenedListener reopenedListener = event -> {
		logger.debug("Application reopened.");
	};

	/**
	 * The start a macOS application bundle names: installs the desktop handlers and waits for URIs
	 * until the quit event.
	 */
	public static void main(String[] args) throws InterruptedException {
		new MacOsSetup().registerDesktopHandlers();
		// Joining the current thread waits forever, so main never returns and all further work
		// runs in the Desktop callbacks.
		Thread.currentThread().join();
	}

	protected void registerDesktopHandlers() {

		Desktop desktop = Desktop.getDesktop();

		// The open-URI handler is installed only where the platform supports that action.
		if (desktop.isSupported(Desktop.Action.APP_OPEN_URI)) {
			OpenURIHandler openURIHandler = event -> {
				logger.info("OpenURIHandler received from: " + event.getSource());
				closeViewers();
				URI uri = event.getURI();

				if(uri.getScheme().equalsIgnoreCase("msv")) {
					logger.debug("Msv protocol detected");
					handleUri(uri);
				} else {
					logger.warn("Unknown scheme requested, available option is msv");
				}

				logger.debug("resetup listener");
				// All handlers are installed again after every URI; the reopen listener is replaced,
				// not added again.
				registerDesktopHandlers();
			};
			desktop.setOpenURIHandler(openURIHandler);
		}

		// Removing before adding keeps exactly one registration of this listener however often
		// registerDesktopHandlers runs.
		desktop.removeAppEventListener(reopenedListener);
		desktop.addAppEventListener(reopenedListener);

		if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
			QuitHandler quitHandler = (event, quitResponse) -> {
				logger.debug("handleQuitRequestWith");
				

				// Ends the process directly with status 0 without using the quit response.
				System.exit(0);
			};
			desktop.setQuitHandler(quitHandler);
		}
	}

	protected void handleUri(URI uri) {
		String host = uri.getHost();
		logger.info("Host is " + host);

		if (MscopeCustomProtocolApp.fromName(host) == MscopeCustomProtocolApp.VIEWER) {
			logger.debug("Viewer requested, query:" + uri.getQuery());
			openViewer(new String[] {uri + "%26" + System.currentTimeMillis()});
		} else if (MscopeCustomProtocolApp.fromName(host) == MscopeCustomProtocolApp.PROXY) {
			launchProxyTool();
		} else {
			logger.warn("MSV: Unknown mScope App requested, available option are proxy and viewer");
		}
	}

	/**
	 * Shows the proxy tool and then terminates the process, so no later URI is handled in this
	 * run.
	 */
	protected void launchProxyTool() {
		ProxyConfigurationTool.main(null);
		System.exit(0);

	}

	/**
	 * Creates a fresh opener for each call and stores the started viewer. The first listener
	 * raises and focuses the window on open; the second shuts the viewer down when its window is
	 * closing.
	 */
	protected void openViewer(String[] args) {
		logger.debug("openViewer - Start");

		logger.debug("New ViewerOpener");
		viewerOpener = new ViewerOpener();

		logger.debug("start viewer with the following args: " + Arrays.toString(args));
		viewer = viewerOpener.startViewer(args);

		logger.debug("Add Window Listener");
		viewer.addWindowListener(new StandaloneWindowListener());
		viewer.addWindowListener(new StandaloneWindowListener() {
			@Override
			public void windowClosing(WindowEvent e) {
				logger.debug("Standalone viewer window closing event");
				closeViewers();
			}
		});
		logger.debug("openViewer - Done");
	}

	/**
	 * The frame counts are diagnostics only. Shutdown and disposal depend solely on the viewer
	 * field, which is cleared afterwards so a second call does nothing to it.
	 */
	protected void closeViewers() {
		Frame[] frames = Frame.getFrames();
		if (frames == null || frames.length == 0) {
			logger.debug("No frames found, skipping closing opened viewer");
			return;
		}

		// Two frames is the count the log treats as normal; any other number only produces a
		// warning.
		if (frames.length == 2)
			logger.debug("2 frames found, all is good");
		else
			logger.warn("Found " + frames.length + " frame(s). "
					+ "We should only have 2 frames, are we leaking frames? "
					+ "Or the About window is shown?");

		int standaloneViewerFramesCount = 0;
		for (Frame frame : frames) {
			if (frame instanceof StandaloneViewer) {
				standaloneViewerFramesCount++;
				logger.debug("Found a StandaloneViewer frame.");
			} else {
				Class<?> frameClass = frame.getClass();
				logger.debug("Found a frame " + frameClass);
			}
		}

		if (standaloneViewerFramesCount == 0)
			logger.warn("No StandaloneViewer frame found, this shouldn't not happen.");

		if (viewer != null) {
			logger.debug("Removing the remaining viewer and opener instances.");
			viewer.shutdown();
			viewer.dispose();
			viewer = null;
			viewerOpener = null;
		}
		logger.debug("Execute a GC to free up the disposed ressource.");
		// Only requests a collection; the JVM may ignore it.
		System.gc();
	}
}
