/*
 * Swing frame that hosts the viewer lifecycle. The constructor picks a local lifecycle when no
 * config URL info is given and a remote one otherwise. The remote path applies proxy settings,
 * loads config, authenticates, runs a startup check and may prompt for a new version. The title
 * then comes from the resolved "title" parameter, after which icons and saved bounds are applied
 * and the window is shown. Moves and resizes save the window state after a 5-second quiet period.
 * shutdown saves state, stops the lifecycle, clears the registry and disposes the frame. Startup
 * failures show a dialog and exit.
 */
package com.quatetix.mscope.viewer;

import shared.BuildInfo;
import shared.ConfigLoader;
import shared.Messages;
import shared.ProxyConfigStore;
import shared.StoredValue;
import shared.WindowState;
import shared.WindowStateStore;

import com.quatetix.mscope.common.lifecycle.LifecycleException;
import com.quatetix.mscope.common.media.ResourceLocator;
import com.quatetix.mscope.common.media.TextUtils;
import com.quatetix.mscope.common.standalone.AuthSession;
import com.quatetix.mscope.common.standalone.ConfigUrlInfo;
import com.quatetix.mscope.common.standalone.StandaloneRegistry;
import com.quatetix.mscope.common.standalone.StandaloneWindow;
import com.quatetix.mscope.common.standalone.StartupCheck;
import com.quatetix.mscope.common.standalone.exception.ConfigParameterException;
import com.quatetix.mscope.viewer.lifecycle.DataExchange;
import com.quatetix.mscope.viewer.lifecycle.LifecycleFactory;
import com.quatetix.mscope.viewer.lifecycle.LifecycleManager;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

import org.apache.log4j.Logger;

public class StandaloneViewer extends StandaloneWindow implements ViewerHost {
	private static final Logger logger = Logger.getLogger(StandaloneViewer.class);
	private static final ResourceBundle bundle = ResourceBundle.getBundle(
			"ViewerStandaloneBundle", Locale.getDefault());
	private LifecycleManager lifecycleManager;
	private DataExchange dataExchange;
	private final ConfigUrlInfo configUrlInfo;
	private JPanel mainContentPanel = new JPanel();

	/**
	 * The order matters: initialize must run before updateTitle, because getConfiguredTitle reads
	 * the dataExchange that initialize sets. The resize listener is added last, after the window
	 * is shown.
	 */
	StandaloneViewer(final ConfigUrlInfo configUrlInfoIn) {
		ViewerRegistry.register(this);
		add(mainContentPanel);
		mainContentPanel.setLayout(new CardLayout());
		configUrlInfo = configUrlInfoIn;
		initHook();
		logger.info(BuildInfo.getVersionInfo());
		logger.info(BuildInfo.getBuildInfo());
		initialize();
		logger.debug("viewer instance:" + ViewerRegistry.getInstance());
		updateTitle();
		setIcons();
		restoreWindowBounds();
		setVisible(true);
		
		addResizeListener();
	}
	
	private void addResizeListener() {
		addComponentListener(new ComponentAdapter() {
			// A daemon timer, so pending saves do not keep the JVM alive.
			final Timer timer = new Timer(true);
			TimerTask task = null;

			@Override
			public void componentResized(ComponentEvent e) {
				scheduleSave();
			}

			@Override
			public void componentMoved(ComponentEvent e) {
				scheduleSave();
			}

			// Each event cancels the pending task and schedules a new one, so a burst yields one
			// save 5 s after the last event. For example, moves at 0, 1 and 2 s give a single save
			// at about 7 s.
			void scheduleSave() {
				if (task != null)
					task.cancel();
				task = new TimerTask() {
					@Override
					public void run() {
						// Runs on the timer thread, not the Swing event thread.
						saveWindowState();
					}
				};
				timer.schedule(task, 5000);
			}
		});
	}

	private void saveWindowState() {
		final Point windowLocation = getLocation();
		final Dimension windowSize = getSize();
		final double nWidth = windowSize.getWidth();
		final double nHeight = windowSize.getHeight();
		// 6 equals Frame.MAXIMIZED_BOTH (HORIZ 2 | VERT 4). Only that exact state counts; a state
		// with any extra bit set, such as iconified, does not.
		final boolean isMaximized = (getExtendedState() == 6);
		final WindowState newState = new WindowState();
		// The double size values are truncated to int.
		newState.setWidth((int) nWidth);
		newState.setHeight((int) nHeight);
		newState.setX(windowLocation.x);
		newState.setY(windowLocation.y);
		newState.setMaximized(isMaximized);
		WindowStateStore.getInstance().save(newState);
	}

	public void initialize() {
		try {
			// True exactly when configUrlInfo is null, which selects the local lifecycle.
			final boolean hasConfigUrlInfoDefinedInBeansXml = (null == configUrlInfo);
			if (hasConfigUrlInfoDefinedInBeansXml)
				initLocalLifecycle();
			else
				initRemoteLifecycle();
		} catch (final ConfigParameterException cpe) {
			// A ConfigParameterException keeps its own error type for the message; any other
			// exception is shown as UNKOWNN_ERROR. Both paths end the process with status 0.
			logger.error("Error while initializing the viewer");
			showStartupError(cpe);
			System.exit(0);
		} catch (final Exception e) {
			logger.error("Error while initializing the viewer", e);
			showStartupError(new ConfigParameterException(
					ConfigParameterException.ErrorType.UNKOWNN_ERROR));
			System.exit(0);
		}
	}

	private void initLocalLifecycle() throws LifecycleException {
		// The local resolver knows only "title", mapped to "Viewer"; every other name resolves to
		// null.
		final Map<String, String> params = new TreeMap<String, String>();
		params.put("title", "Viewer");
		lifecycleManager = LifecycleFactory.create(true);
		dataExchange = lifecycleManager.getDataExchange();
		dataExchange
			.setParameterResolver(new DataExchange.ParameterResolver() {
				@Override
				public String resolve(final String name) {
					return params.get(name);
				}
			});
		lifecycleManager.start();
	}
	
	private void initRemoteLifecycle()
		throws
			LifecycleException,
			IOException,
			com.quatetix.mscope.common.security.SecurityException,
			ConfigParameterException {
		
		lifecycleManager = LifecycleFactory.create(false);
		dataExchange = lifecycleManager.getDataExchange();
		// Proxy settings are applied before the config loader and authentication below run.
		ProxyConfigStore.apply();
		
		final ConfigLoader configLoader = new ConfigLoader(configUrlInfo, bundle);
		configLoader.load();
		
		final AuthSession authSession = new AuthSession(configUrlInfo.getConfigUrl(), configUrlInfo.getAccessToken());
		// The session must be authenticated before the startup check, which is built from it.
		authSession.authenticate();
		configUrlInfo.setAuthSession(authSession);
		final StartupCheck startupCheck =
			new ViewerStartupCheck(authSession, getApplicationVersion());
		
		final boolean safeToStart = startupCheck.isSafeToStart();
		// On a failed check an information dialog is shown and the process exits before the
		// lifecycle is started.
		if (!safeToStart) {
			
			JOptionPane.showMessageDialog(this ,
					bundle.getString("viewer.standalone.dialog.token.expired") ,
					bundle.getString("viewer.standalone.dialog.error.start.title") ,
					JOptionPane.INFORMATION_MESSAGE);
			
			System.exit(0);
		}
		final boolean isNewVersionAvailable = startupCheck.isNewVersionAvailable();
		if (isNewVersionAvailable) promptNewVersion();
		
		// From here on, viewer parameters come from the authenticated session.
		dataExchange
			.setParameterResolver(new DataExchange.ParameterResolver() {
				@Override
				public String resolve(final String name) {
					return authSession.getParameter(name);
				}
			});
		
		StandaloneRegistry.getInstance().setAuthSession(authSession);
		
		// Started last, after the resolver and the registry session are in place.
		lifecycleManager.start();
	}
	
	private void showStartupError(final ConfigParameterException cpe) {
		final StringBuilder msg = new StringBuilder();
		// Only NO_LICENSE_LEFT and NO_REFERENCE get specific texts; every other error type gets
		// the internal-error text.
		switch (cpe.getErrorType()) {
			case NO_LICENSE_LEFT:
				msg.append(bundle.getString("viewer.standalone.dialog.error.start.noLicense"));
				break;
			case NO_REFERENCE:
				msg.append(bundle.getString("viewer.standalone.dialog.error.start.noRef"));
				break;
			default:
				msg.append(bundle.getString("viewer.standalone.dialog.error.internalError"));
				break;
		}
		// Logged before the contact-admin line is appended, so the log holds only the specific
		// message.
		logger.error(msg);
		msg.append("\n");
		msg.append(bundle.getString("viewer.standalone.dialog.error.contactAdmin"));
		JOptionPane.showMessageDialog(
				this,
				msg,
				bundle.getString("viewer.standalone.dialog.error.start.title"),
				JOptionPane.ERROR_MESSAGE);
	}
	
	@Override
	public void shutdown() {
		try {
			saveWindowState();
			lifecycleManager.stop();
			lifecycleManager.destroy();
			dataExchange.setParameterResolver((DataExchange.ParameterResolver) null);
			logger.debug("Standalone viewer is shutting down.");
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
			dispose();
		} catch (Exception e) {
			logger.error("Error while closing window.", e);
		}
	}
	
	@Override
	public Container getComponentInstance() {
		return mainContentPanel;
	}

	@Override
	public JComponent getViewerRootPane() {
		return getRootPane();
	}
	
	@SuppressWarnings("unused" )
	public void initHook() {}
	
	
	/**
	 * Requires dataExchange to be set, which happens only in initialize.
	 */
	private String getConfiguredTitle() {
		return dataExchange.getParameterResolver().resolve("title");
	}

	private void promptNewVersion() {
		final int confirmation = JOptionPane
			.showConfirmDialog(
					this,
					bundle.getString("viewer.standalone.dialog.new.version") ,
					bundle.getString("viewer.standalone.dialog.title") ,
					JOptionPane.YES_NO_OPTION ,
					JOptionPane.QUESTION_MESSAGE);
		
		// The user's choice and the configured update URL are handed to handleNewVersionChoice.
		this.handleNewVersionChoice(confirmation, configUrlInfo.getUpdateUrl());
	}

	private void restoreWindowBounds() {
		final StoredValue stored = WindowStateStore.getInstance().load();
		// Without a stored state the window is sized and centred from the screen instead.
		if (stored.isPresent()) {
			final WindowState state = (WindowState) stored.get();
			setSize(state.getWidth(), state.getHeight());
			setLocation(state.getX(), state.getY());
			// The maximize bits are OR-ed onto the current state, so any existing bits are kept.
			if (state.isMaximized())
				setExtendedState(
						getExtendedState() | Frame.MAXIMIZED_HORIZ | Frame.MAXIMIZED_VERT);
		} else {
			centerOnScreen();
		}
	}

	/**
	 * Uses the first screen device and sizes the window to two-thirds of its display mode, then
	 * centres it. For example, 1920x1080 gives 1280x720 at (320, 180). Dividing before multiplying
	 * truncates: 1000/3*2 is 666.
	 */
	private void centerOnScreen() {
		final GraphicsEnvironment env = GraphicsEnvironment
			.getLocalGraphicsEnvironment();
		final GraphicsDevice[] devices = env.getScreenDevices();

		// With no screen devices the size and location are left unchanged.
		if (devices.length == 0) return;
		final GraphicsDevice device = devices[0];
		final int width = device.getDisplayMode().getWidth() / 3 * 2;
		final int height = device.getDisplayMode().getHeight() / 3 * 2;
		setSize(width, height);
		setLocation(
			(device.getDisplayMode().getWidth() - width)/2,
			(device.getDisplayMode().getHeight() - height) / 2);
	}

	private void updateTitle() {
		// The base title from Messages is followed by " - " and the resolved title when that is
		// non-empty. In local mode this appends "Viewer".
		final String fileName = getConfiguredTitle();
		final StringBuilder windowTitle = new StringBuilder(
			Messages.getString("viewer.window.title", new Object[0]));
		if (!TextUtils.isEmpty(fileName)) {
			windowTitle.append(" - ");
			windowTitle.append(fileName);
		}
		setTitle(windowTitle.toString());
	}
	
	private void setIcons() {

		// Bundle keys, each resolved to a resource location; the first entry, 32x32, serves as the
		// single-icon fallback.
		final String[] iconUrlList = {
				"config.logo.icon.32x32", 
				"config.logo.icon.8x8",
				"config.logo.icon.10x10", 
				"config.logo.icon.14x14",
				"config.logo.icon.16x16", 
				"config.logo.icon.20x20",
				"config.logo.icon.22x22", 
				"config.logo.icon.24x24",
				"config.logo.icon.40x40", 
				"config.logo.icon.48x48",
				"config.logo.icon.64x64", 
				"config.logo.icon.96x96",
				"config.logo.icon.128x128", 
				"config.logo.icon.256x256" };

		final List<Image> iconList = new ArrayList<Image>();

		for (final String keyValue : iconUrlList) {
			final URL iconURL = ResourceLocator.findResource(bundle.getString(keyValue));
			final ImageIcon icon = new ImageIcon(iconURL);
			iconList.add(icon.getImage());
		}
		// If setting the full list throws, only the first image, 32x32, is set.
		try {
			setIconImages(iconList);
		} catch (final Exception e) {
			setIconImage(iconList.get(0));
		}
	}
}
