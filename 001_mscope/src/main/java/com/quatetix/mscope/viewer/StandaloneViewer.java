/*
 * Runs the viewer as a desktop window. The constructor registers the window in
 * ViewerExchangeSingleton, then starts a viewer lifecycle: either locally, when no config URL is
 * given, or after connecting to a server and checking its configuration. It then sets the title,
 * icons and saved or default geometry, and shows the frame. The lifecycle's LifecycleDataExchange
 * is the shared state: start installs a parameter source into it, and the title lookup and
 * shutdown rely on that. Moves and resizes are saved to local configuration after a quiet period.
 * shutdown saves once more, stops the lifecycle, clears the singleton and disposes the frame.
 */
package com.quatetix.mscope.viewer;

import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.common.lifecycle.LifecycleException;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.standalone.AbstractConfigUrlInfo;
import com.quatetix.mscope.common.standalone.AbstractStatus;
import com.quatetix.mscope.common.standalone.ConfigParameterHolder;
import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.common.standalone.PropertiesConfigParameters;
import com.quatetix.mscope.common.standalone.StandaloneWindow;
import com.quatetix.mscope.common.standalone.exception.ConfigParameterException;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.configuration.ConfigParametersImpl;
import com.quatetix.mscope.proxy.network.ConnectionManager;
import com.quatetix.mscope.proxy.settingsmanager.ProxySettingsManager;
import com.quatetix.mscope.viewer.common.util.ViewerUtil;
import com.quatetix.mscope.viewer.context.application.impl.Viewer;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleBuilder;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleManager;
import com.quatetix.mscope.viewer.localconfig.LocalConfigManager;
import com.quatetix.mscope.viewer.localconfig.configcategories.MainWindowDisposition;

import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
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

/**
 * Standalone viewer Window.
 *
 */
public class StandaloneViewer extends StandaloneWindow implements ViewerApplicationBase {

    private static final Logger LOGGER =
            Logger.getLogger(StandaloneViewer.class);

    /**
     * Milliseconds without further moves or resizes before the geometry is written; each new event
     * restarts this wait.
     */
    private static final int SAVE_DISPOSITION_DELAY = 5000;

    /**
     * Supplies dialog texts and icon resource paths for the default locale; getString throws
     * MissingResourceException for an absent key.
     */
    private static final ResourceBundle MESSAGES = ResourceBundle
            .getBundle("ViewerStandaloneBundle", Locale.getDefault());

    private static final String MESSAGE_NEW_VERSION_TITLE =
            "viewer.standalone.dialog.new.version.title";

    private static final String MESSAGE_NEW_VERSION =
            "viewer.standalone.dialog.new.version";

    /**
     * Set by start through startLocalViewer or connectToServer and nulled by shutdown. Methods
     * that read dataExchange need start to have succeeded first.
     */
    private ViewerLifecycleManager lifecycleManager;

    private LifecycleDataExchange dataExchange;

    /**
     * Null selects local viewer mode in start; otherwise it supplies the config URL, client
     * session id and download URL.
     */
    private final AbstractConfigUrlInfo configUrlInfo;

    /**
     * Card-layout panel that getComponentInstance hands out as the viewer's container, instead of
     * the frame itself.
     */
    private JPanel mainContentPanel = new JPanel();

    StandaloneViewer(AbstractConfigUrlInfo configUrlInfo) {

        // Registration comes first. createInstanceAndSetViewer keeps only the first viewer
        // registered, so a second construction leaves the singleton pointing at the earlier one.
        ViewerExchangeSingleton.createInstanceAndSetViewer(this);
        this.add(mainContentPanel);
        mainContentPanel.setLayout(new CardLayout());
        this.configUrlInfo = configUrlInfo;
        prepare();
        LOGGER.info(ViewerUtil.getInfo());
        LOGGER.info(ViewerUtil.getSysInfo());
        // setTitle below reads the parameter source that start installs. If start fails, the
        // process exits before the window is ever shown.
        start();
        LOGGER.debug("viewer instance:" + ViewerExchangeSingleton.getInstance());
        setTitle();
        setIcon();
        setWindowSizeAndLocation();
        this.setVisible(true);

        // Attached only after the initial geometry has been applied and the frame made visible.
        addWindowDispositionChangeListeners();
    }

    private void addWindowDispositionChangeListeners() {
        // Debounces geometry saves, using one Timer per window and at most one pending task at a
        // time.
        addComponentListener(new ComponentAdapter() {

            // Daemon timer thread, so a pending save never keeps the JVM running.
            final Timer timer = new Timer(true);

            TimerTask timerTask = null;

            @Override
            public void componentResized(ComponentEvent componentEvent) {
                componentMovedOrResized();
            }

            @Override
            public void componentMoved(ComponentEvent componentEvent) {
                componentMovedOrResized();
            }

            // Cancels any pending save and schedules a new one. Dragging the window for two
            // seconds then stopping gives a single save, five seconds after the last event.
            void componentMovedOrResized() {
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timerTask = new TimerTask() {

                    @Override
                    public void run() {
                        saveWindowDisposition();
                    }
                };
                timer.schedule(timerTask, SAVE_DISPOSITION_DELAY);
            }
        });
    }

    /**
     * Persists the current bounds and maximised flag through LocalConfigManager; runs on the timer
     * thread after a debounce and directly from shutdown.
     */
    private void saveWindowDisposition() {
        Point location = this.getLocation();
        Dimension size = this.getSize();

        double width = size.getWidth();
        double height = size.getHeight();
        // Exact equality: only a state of MAXIMIZED_BOTH with no other bits set counts as
        // maximised.
        boolean isMaximised = (this.getExtendedState() == MAXIMIZED_BOTH);

        MainWindowDisposition mainWindowDisposition = new MainWindowDisposition();
        // Width and height are truncated from double to whole pixels.
        mainWindowDisposition.setWidth((int) width);
        mainWindowDisposition.setHeight((int) height);
        mainWindowDisposition.setLocationX(location.x);
        mainWindowDisposition.setLocationY(location.y);
        mainWindowDisposition.setMaximised(isMaximised);

        LocalConfigManager.getInstance().saveMainWindowDisposition(mainWindowDisposition);
    }

    @Override
    public void start() {

        try {
            // A null configUrlInfo means no server link was given, so the viewer runs with
            // built-in parameters.
            boolean localViewerMode = (configUrlInfo == null);
            if (localViewerMode) {
                startLocalViewer();
            } else {
                connectToServer();
            }
        } catch (ConfigParameterException e) {
            // Configuration errors show their own message. The dialog is modal, so exit with
            // status 0 follows only after it is dismissed.
            LOGGER.error("Error while initializing the viewer");
            displayErrorMessage(e);
            System.exit(0);
        } catch (Exception e) {
            // Any other failure is shown as the UNKOWNN_ERROR case, which displayErrorMessage maps
            // to the internal-error text.
            LOGGER.error("Error while initializing the viewer", e);
            displayErrorMessage(new ConfigParameterException(
                    ConfigParameterException.ErrorType.UNKOWNN_ERROR));
            System.exit(0);
        }
    }

    private void startLocalViewer() throws LifecycleException {
        // Only "title" is defined, so the parameter source answers null for every other name.
        final Map<String, String> params = new TreeMap<>();
        params.put("title", "Viewer");
        this.lifecycleManager = ViewerLifecycleBuilder.buildLifecycle(true);
        dataExchange = lifecycleManager.getDataExchange();
        dataExchange.setParameterSource(new LifecycleDataExchange.ParameterSource() {
            @Override
            public String getParameter(String name) {
                return params.get(name);
            }
        });
        // Handed to the global holder as in server mode: the log sender lists them.
        ConfigParameters configParameters = new ConfigParametersImpl();
        // putAll copies the entries once into the map returned by getAllParameters.
        configParameters.getAllParameters().putAll(params);
        ConfigParameterHolder.getInstance().setConfigParameters(configParameters);
        // Started only after the parameter source and the holder are set, the same order as in
        // connectToServer.
        lifecycleManager.start();
    }

    private void connectToServer() throws LifecycleException, IOException,
            com.quatetix.mscope.common.security.SecurityException, ConfigParameterException {
        // Steps run in fixed order: lifecycle build, proxy settings, connection test, property
        // load, status checks, then parameter wiring and start. Any exception propagates to start,
        // which shows an error and exits.
        this.lifecycleManager = ViewerLifecycleBuilder.buildLifecycle(false);
        dataExchange = lifecycleManager.getDataExchange();

        ProxySettingsManager.applyProxySettings();

        // check if the config url is accessible
        ConnectionManager connectionManager = new ConnectionManager(configUrlInfo, MESSAGES);
        connectionManager.testConnection();

        // load configparameters from the config url
        PropertiesConfigParameters parameterParser =
                new PropertiesConfigParameters(configUrlInfo.getConfigUrl(), configUrlInfo.getClientSessionId());
        // Loads properties from the config URL with the client session id; its failures reach
        // start as exceptions.
        parameterParser.loadProperties();
        configUrlInfo.setConfigParameters(parameterParser);
        AbstractStatus status = new ViewerStatus(parameterParser, getBuildNumber());

        // check if there is media for viewing
        if (!status.hasMedia()) {
            // Without media the user sees the token-expired warning and the process exits with
            // status 0, so nothing later in this method runs.
            JOptionPane.showMessageDialog(this, MESSAGES.getString("viewer.standalone.dialog.token.expired"),
                    MESSAGES.getString("viewer.standalone.dialog.error.start.title"),
                    JOptionPane.WARNING_MESSAGE);
            System.exit(0);
        }

        // check if the new version is available
        if (status.isUpgradeAvailable()) {
            // The confirm dialog's answer and the download URL are passed on to showBrowser.
            versionConfirmation();
        }

        // The anonymous source captures parameterParser, so the lifecycle looks up server-provided
        // parameters by name.
        dataExchange.setParameterSource(new LifecycleDataExchange.ParameterSource() {
            @Override
            public String getParameter(String name) {
                return parameterParser.getParameter(name);
            }
        });
        // The holder gets the same loaded parameters before the lifecycle starts.
        ConfigParameterHolder.getInstance().setConfigParameters(parameterParser);
        lifecycleManager.start();
    }

    /**
     * Builds the HTML dialog text from a cause-specific message followed by a contact-admin line.
     * UNAUTHORIZED_ACCESS and UNABLE_TO_READ_CONFIG both give the read-config text, and any
     * unlisted type gives the internal-error text.
     */
    private void displayErrorMessage(ConfigParameterException e) {
        StringBuilder message = new StringBuilder();
        message.append("<html>");
        switch (e.getType()) {
            case NO_LICENSE_LEFT:
                message.append(MESSAGES.getString(
                        "viewer.standalone.dialog.error.start.noLicense"));
                break;

            case NO_REFERENCE:
                message.append(MESSAGES.getString(
                        "viewer.standalone.dialog.error.start.noRef"));
                break;
            case UNAUTHORIZED_ACCESS:
            case UNABLE_TO_READ_CONFIG:
                message.append(MESSAGES.getString(
                        "viewer.standalone.dialog.error.readconfig"));
                break;
            default:
                message.append(MESSAGES.getString(
                        "viewer.standalone.dialog.error.internalError"));
        }

        // Logged before the suffix is appended, so the log entry holds "<html>" and only the cause
        // text.
        LOGGER.error(message);

        message.append("<br><br>");
        message.append(MESSAGES.getString(
                "viewer.standalone.dialog.error.contactAdmin"));
        message.append("</html>");

        String title = MESSAGES.getString(
                "viewer.standalone.dialog.error.start.title");

        JOptionPane.showMessageDialog(this, message, title,
                JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void shutdown() {

        try {
            // Geometry is saved first, while the frame still has its bounds.
            saveWindowDisposition();

            lifecycleManager.stop();
            lifecycleManager.destroy();
            dataExchange.setParameterSource(null);
            LOGGER.debug("Standalone viewer is shutting down.");
        } catch (Throwable e) {
            LOGGER.error("Error while shutting down lifecycle manager", e);
        } finally {
            // The finally block runs even when stop or destroy throws, so references and the
            // singleton are always cleared.
            dataExchange = null;
            lifecycleManager = null;
            ViewerExchangeSingleton.getInstance().destroy();
        }

        try {
            // Window teardown sits in its own try, so its errors are logged separately from
            // lifecycle errors.
            if (getParent() != null) {
                getParent().removeAll();
            }
            setLayout(null);
            RepaintManager.setCurrentManager(null);
            removeAll();
            dispose();
        } catch (Exception e) {
            LOGGER.error("Error while closing window.", e);
        }
    }

    @Override
    public String getShutdownBlockReasonIfAny() {
        // Delegates to the lifecycle's Viewer. A null result means nothing blocks shutdown, which
        // includes the case where no Viewer exists yet.
        Viewer viewer = dataExchange.getViewer();
        return (viewer != null) ? viewer.getShutdownBlockReasonIfAny() : null;
    }

    @Override
    public Container getComponentInstance() {
        return mainContentPanel;
    }

    @Override
    public JComponent getViewerRootPane() {
        return getRootPane();
    }

    @Override
    public void prepare() {
        // do nothing
    }

    private String getSlideTitle() {
        // Requires start to have installed a parameter source; in local mode this returns
        // "Viewer".
        return dataExchange.getParameterSource().getParameter("title");
    }

    private void versionConfirmation() {

        // Returns YES_OPTION, NO_OPTION, or CLOSED_OPTION if the dialog is closed without an
        // answer.
        int choice = JOptionPane.showConfirmDialog(this,
                MESSAGES.getString(MESSAGE_NEW_VERSION),
                MESSAGES.getString(MESSAGE_NEW_VERSION_TITLE),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

        showBrowser(choice, configUrlInfo.getDownloadUrl());
    }

    /**
     * Loads the main window disposition from the preferences.
     * </p>
     * If disposition from preferences loaded correctly - sets it. Otherwise sets window to default disposition.
     */
    private void setWindowSizeAndLocation() {
        MyOptional<MainWindowDisposition> mainWindowDispositionOptional =
                LocalConfigManager.getInstance().loadMainWindowDisposition();

        if (mainWindowDispositionOptional.isPresent()) {
            MainWindowDisposition disposition = mainWindowDispositionOptional.get();
            setSize(disposition.getWidth(), disposition.getHeight());
            setLocation(disposition.getLocationX(), disposition.getLocationY());
            if (disposition.isMaximised()) {
                // Maximisation is ORed into the current state after size and location are applied,
                // keeping any other state bits.
                this.setExtendedState(this.getExtendedState() | MAXIMIZED_BOTH);
            }
        } else {
            setWindowSizeAndLocationToDefault();
        }
    }

    /**
     * Sets window to default disposition.
     * </p>
     * Window width and height are 2/3 of the main screen width and height.
     * Window location coordinates represent center of the main screen.
     */
    private void setWindowSizeAndLocationToDefault() {
        GraphicsEnvironment ge =
                GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();

        if (gs.length == 0) { // no screens, return default size and position
            return;
        }

        GraphicsDevice mainScreen = gs[0];
        // Division runs before multiplication. A 1920x1080 display gives 1280x720; a width of 1366
        // gives 1366/3 = 455, times 2 = 910.
        int width =
                mainScreen.getDisplayMode().getWidth() / 3 * 2;
        int height =
                mainScreen.getDisplayMode().getHeight() / 3 * 2;
        setSize(width, height);

        // Centres the window on that screen: (1920-1280)/2 = 320 and (1080-720)/2 = 180.
        int positionWidth = (mainScreen.getDisplayMode().getWidth() - width) / 2;
        int positionHeight = (mainScreen.getDisplayMode().getHeight() - height) / 2;
        setLocation(positionWidth, positionHeight);
    }

    private void setTitle() {
        // Example: with slide title "Viewer" the result is the translated window title, then " -
        // Viewer". An empty or missing title adds nothing.
        String slideTitle = getSlideTitle();
        StringBuilder title = new StringBuilder(
                TranslationUtil.getMessage("viewer.window.title"));
        if (!StringUtils.isEmpty(slideTitle)) {
            title.append(" - ");
            title.append(slideTitle);
        }

        this.setTitle(title.toString());
    }

    private void setIcon() {
        // Each entry is a bundle key whose value is a resource path. 32x32 is listed first, so it
        // is the fallback icon.
        final String[] iconPathBundle = {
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
                "config.logo.icon.256x256"
        };

        List<Image> availableIcons = new ArrayList<>();
        for (String iconPath : iconPathBundle) {
            // A key missing from the bundle throws MissingResourceException before any icon is
            // set.
            URL iconUrl = ResourceLoader.getResource(MESSAGES.getString(iconPath));
            availableIcons.add(new ImageIcon(iconUrl).getImage());
        }

        // System decides which one to use depending on the screen resolution
        try {
            this.setIconImages(availableIcons);
        } catch (Exception e) {
            // fall back to the first icon
            this.setIconImage(availableIcons.get(0));
        }
    }
}
