/*
 * Checks the viewer's runtime environment at startup (heap limit, Java release) and warns the user
 * in a modal dialog about each failed check. The constructor reads the Java version, wraps it with
 * the OS, processor count and MemoryManager in a SystemConfiguration, and registers a
 * SystemCheckPlugin. When the plugin starts, it runs every SystemTest the user has not suppressed
 * in Preferences and passes any failures to DialogCallback. DialogCallback finds the owning Frame
 * and opens a SystemReqPopup. When the popup is disposed, it reports the "don't show again"
 * checkbox to a callback, which stores true under each shown test's name.
 */
package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.JavaVersion;
import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.SettableProviderImpl;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.AntialiasedTextPane;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.imaging.ImageUtil;
import com.quatetix.mscope.viewer.ViewerExchangeSingleton;
import com.quatetix.mscope.viewer.configuration.BasicConfiguration;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EnumSet;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.apache.log4j.Logger;

/**
 * Initial checks of the system's environment on startup, e.g. checking java version and memory.
 */
public class SystemCheckFunctionality extends AbstractViewerFunctionality {
    private static final Logger LOGGER = Logger.getLogger(SystemCheckFunctionality.class);

    /**
     * Used only by isMemoryConfigurableJavaVersion, which accepts 8.0 with update at least 431,
     * any 8.x with minor above 0, or any major above 8.
     */
    public static final int MIN_MAJOR_NUMBER = 8;
    // Minimum Java release version is 8u431
    public static final int MIN_MINOR_NUMBER = 0;
    public static final int MIN_UPDATE_NUMBER = 431;
    // Maximum tested Java release version is 21
    public static final int MAX_MAJOR_NUMBER = 21;

    // 400 MB
    public static final long MIN_MEMORY_BYTES = 419430400L;

    public SystemCheckFunctionality(LifecycleDataExchange dataExchange) {
        super(dataExchange);

        // Both Java checks compare against JavaVersion.UNKNOWN_JAVA_VERSION: OUTDATED_JAVA passes
        // for it, while UNTESTED_JAVA fails for it.
        JavaVersion jv = JavaVersion.readJavaVersion(System.getProperty("java.version"));
        // Logs the parsed numbers next to the raw property, so a misparsed version string shows up
        // in the log.
        LOGGER.info("Detected java version " + jv.getMajorVersionNumber()
                        + "." + jv.getMinorVersionNumber()
                        + " u" + jv.getUpdateNumber()
                        + " (" + System.getProperty("java.version") + ")");

        // The OS, Java version and processor count are fixed here at construction, but the memory
        // limit is read from MemoryManager each time a test asks for it.
        SystemConfiguration systemConfig = new SystemConfiguration(
                OS.getCurrentOS(), /** current os */
                jv, /** current java version */
                Runtime.getRuntime().availableProcessors(), /** number of processors available to the JVM */
                MemoryManager.getInstance() /** source of the memory limit known to the JVM */
        );

        // The plugin and the dialog share one SystemConfiguration, so the dialog's links are
        // chosen from the same data the tests judged.
        addPlugin(new SystemCheckPlugin(new DialogCallback(systemConfig, dataExchange), systemConfig, this));
    }

    static class SystemCheckPlugin extends AbstractViewerLifecyclePlugin {
        /**
         * Each test's name is a boolean key under this user node; true means the user asked not to
         * see that warning again.
         */
        public static final String PREFERENCES_ROOT_NODE = "com.aurorainteractive.mscope.viewer.warnings.dont_show";

        private final DialogCallback dialogCallback;
        private final SystemConfiguration systemConfiguration;
        private final Preferences prefs;

        SystemCheckPlugin(final DialogCallback dialogCallback,
                          SystemConfiguration systemConfiguration,
                          final AbstractViewerFunctionality functionality) {
            super(functionality);
            this.dialogCallback = dialogCallback;
            this.systemConfiguration = systemConfiguration;
            // A userRoot node, so suppression is per operating-system user and persists between
            // runs.
            this.prefs = Preferences.userRoot().node(PREFERENCES_ROOT_NODE);
        }

        @Override
        public void doStart() {

            // EnumSet iterates in declaration order, so the dialog always lists failures as
            // LOW_MEMORY, OUTDATED_JAVA, UNTESTED_JAVA.
            final EnumSet<SystemTest> failedTests = EnumSet.noneOf(SystemTest.class);
            for (SystemTest test : SystemTest.values()) {
                // A suppressed test is skipped before its predicate runs; a missing key defaults
                // to false, so a newly added test is shown.
                if (!prefs.getBoolean(test.getTestName(), false) && !test.isPassing(systemConfiguration)) {
                    failedTests.add(test);
                }
            }

            if (!failedTests.isEmpty()) {
                handleFailedTests(failedTests);
            }
        }

        /**
         * When the callback receives true, every test in this dialog is suppressed together, not
         * one by one. A flush failure is logged and startup carries on.
         */
        protected void handleFailedTests(final Iterable<SystemTest> failedTests) {
            dialogCallback.showWarningDialog(failedTests, new Client<Boolean>() {
                        @Override
                        public void doWith(final Boolean param) {
                            // The popup's provider starts at false, so the value passed here is
                            // never null.
                            if (param) {
                                for (SystemTest test : failedTests) {
                                    prefs.putBoolean(test.getTestName(), true);
                                }
                                try {
                                    prefs.flush();
                                } catch (BackingStoreException e) {
                                    LOGGER.error(e);
                                }
                            }
                        }
                    }
            );
        }

        @Override
        public void doStop() {
            // Disposing an open popup goes through SystemReqPopup.dispose, so the checkbox choice
            // is still reported and stored when the plugin stops.
            dialogCallback.destroy();
        }

        @Override
        public ViewerLifecycleStage getStage() {
            return ViewerLifecycleStage.AUXILIARY_SETUP;
        }

        @Override
        public int getPosition() {
            return 0;
        }

    }

    /**
     * Each constant pairs a name with a predicate. The name is both the Preferences key and the
     * middle of the message keys "viewer.warning.<name>.title" and ".message". A constant may
     * override getLink to add an HTML link.
     */
    enum SystemTest {
        LOW_MEMORY("low_memory", new Test() {
            @Override
            public boolean isPassing(final SystemConfiguration systemConfiguration) {
                final long availableMemoryInBytes = systemConfiguration.getAvailableMemoryInBytes();
                // 419430400 is 400 × 1024 × 1024 bytes; a known limit of 419430399 fails, and
                // exactly 419430400 passes.
                return availableMemoryInBytes >= MIN_MEMORY_BYTES;
            }
        }) {

            @Override
            public String getLink(SystemConfiguration systemConfiguration, BasicConfiguration configuration) {
                // On Windows or Unix with Java 8u431 or later, memory is treated as
                // user-configurable: the portal link is shown if a URL is configured, otherwise no
                // link. In every other case a fixed help link from translated messages is shown.
                if (isMemoryConfigurableJavaVersion(systemConfiguration.getJavaVersion()) && isMemoryConfigurableOS(systemConfiguration.getOs())) {
                    // link to the user portal, if its url is configured
                    final String userConfigPage = configuration.getUserConfigurationPageUrl();
                    if (!StringUtils.isEmpty(userConfigPage)) {
                        return "<a href=\"" + userConfigPage + "\">" + m("viewer.warning.low_memory.link.portal.text") + "</a>";
                    } else {
                        // if the configuration is not provided and the system is able to change its memory, then no link is provided.
                        return "";
                    }
                } else {
                    return "<a href=\"" + m("viewer.warning.low_memory.link.confluence.url") + "\">" + m("viewer.warning.low_memory.link.confluence.text") + "</a>";
                }
            }

        },
        OUTDATED_JAVA("outdated_java_version", new Test() {
            public boolean isPassing(final SystemConfiguration systemConfiguration) {
                final JavaVersion jv = systemConfiguration.getJavaVersion();
                // Uses the same rule as memory configurability, e.g. 8u421 fails, 8u431 passes, 11
                // passes; an unreadable version is not reported as outdated.
                return jv == JavaVersion.UNKNOWN_JAVA_VERSION || isMemoryConfigurableJavaVersion(jv);
            }
        }) {
            @Override
            public String getLink(SystemConfiguration systemConfiguration, BasicConfiguration configuration) {
                return getJavaLink();
            }
        },
        UNTESTED_JAVA("untested_java_version", new Test() {
            @Override
            public boolean isPassing(final SystemConfiguration systemConfiguration) {
                final JavaVersion jv = systemConfiguration.getJavaVersion();
                // An unreadable version fails here and is reported as untested; 21 passes, 22
                // fails.
                return jv != JavaVersion.UNKNOWN_JAVA_VERSION && jv.getMajorVersionNumber() <= MAX_MAJOR_NUMBER;
            }
        }) {
            @Override
            public String getLink(SystemConfiguration systemConfiguration, BasicConfiguration configuration) {
                return getJavaLink();
            }
        };

        private final String testName;
        private final Test test;

        /**
         * Per-constant predicate, kept private so callers go through SystemTest.isPassing.
         */
        private interface Test {
            boolean isPassing(SystemConfiguration systemConfiguration);
        }

        SystemTest(final String testName, final Test test) {
            this.testName = testName;
            this.test = test;
        }

        public String getTestName() {
            return testName;
        }

        public boolean isPassing(SystemConfiguration systemConfiguration) {
            return test.isPassing(systemConfiguration);
        }

        /**
         * For LOW_MEMORY this looks up "viewer.warning.low_memory.title", built from the test
         * name, not from the enum constant name.
         */
        public String getTitle() {
            return m("viewer.warning." + testName + ".title");
        }

        public String getText() {
            return m("viewer.warning." + testName + ".message");
        }

        /**
         * An empty string means "no link"; the popup skips the line break and link when it gets
         * one.
         */
        public String getLink(SystemConfiguration systemConfiguration, BasicConfiguration configuration) {
            return "";
        }

        private static String getJavaLink() {
            return "<a href=\"" + m("viewer.warning.java_version.link.url") + "\">" + m("viewer.warning.java_version.link.text") + "</a>";
        }

        private static String m(String key) {
            return TranslationUtil.getMessage(key);
        }
    }

    /**
     * Examples: 8.0u202 is false, 8.0u431 is true, 8.1 with any update is true, 17 is true, and 7
     * is false whatever its minor and update.
     */
    private static boolean isMemoryConfigurableJavaVersion(JavaVersion javaVersion) {
        final int major = javaVersion.getMajorVersionNumber();
        final int minor = javaVersion.getMinorVersionNumber();
        final int update = javaVersion.getUpdateNumber();
        return (major == MIN_MAJOR_NUMBER && minor == MIN_MINOR_NUMBER && update >= MIN_UPDATE_NUMBER)
                || (major == MIN_MAJOR_NUMBER && minor > MIN_MINOR_NUMBER)
                || major > MIN_MAJOR_NUMBER;
    }

    private static boolean isMemoryConfigurableOS(OS os) {
        // Only WINDOWS and UNIX count; every other OS value falls to default and returns false.
        switch (os) {
            case WINDOWS:
            case UNIX:
                return true;
            default:
                return false;
        }
    }

    /**
     * Holds the most recently shown dialog, so destroy can dispose it; a second showWarningDialog
     * call replaces the reference.
     */
    static class DialogCallback implements Destroyable {
        private final SystemConfiguration systemConfiguration;
        private final LifecycleDataExchange dataExchange;
        private JDialog dialog;

        DialogCallback(SystemConfiguration systemConfiguration, LifecycleDataExchange dataExchange) {
            this.systemConfiguration = systemConfiguration;
            this.dataExchange = dataExchange;
        }

        /**
         * Climbs the parent chain to the nearest Frame to own the dialog. It ends with null when
         * the viewer component is null or has no Frame ancestor, which gives an ownerless dialog.
         */
        void showWarningDialog(final Iterable<SystemTest> failedTests, final Client<Boolean> dontShowAgainCallback) {
            Component c = ViewerExchangeSingleton.getInstance().getViewerComponent();

            while (!(c == null || c instanceof Frame)) {
                c = c.getParent();
            }

            dialog = new SystemReqPopup((c != null) ? (Frame) c : null, failedTests, dontShowAgainCallback, systemConfiguration, dataExchange);
            // The popup is modal, so this call returns only after the user closes the dialog.
            dialog.setVisible(true);
        }

        public void destroy() {
            // Null when no check failed and no dialog was ever created.
            if (dialog != null) {
                dialog.dispose();
            }
        }
    }

    private static class SystemReqPopup extends JDialog {
        /**
         * Tracks the checkbox; starting at false means closing without ticking it reports false.
         */
        private final SettableProviderImpl<Boolean> doNotShowAgainProvider = new SettableProviderImpl<Boolean>(false);
        private final Iterable<SystemTest> failedTests;
        private final Client<Boolean> dontShowAgainCallback;
        private final SystemConfiguration systemConfiguration;
        private final LifecycleDataExchange dataExchange;

        private SystemReqPopup(final Frame owner,
                               final Iterable<SystemTest> failedTests,
                               final Client<Boolean> dontShowAgainCallback,
                               SystemConfiguration systemConfiguration,
                               LifecycleDataExchange dataExchange) {
            // The true argument makes the dialog modal.
            super(owner, TranslationUtil.getMessage("viewer.warning.title"), true);
            this.failedTests = failedTests;
            this.dontShowAgainCallback = dontShowAgainCallback;
            this.systemConfiguration = systemConfiguration;
            this.dataExchange = dataExchange;
            initScene();
        }

        private void initScene() {
            SwingUtils.doOnSwingEventThread(new Runnable() {
                public void run() {
                    final Component component = ViewerExchangeSingleton.getInstance().getViewerComponent();
                    setLocationRelativeTo(component);
                    setAlwaysOnTop(true);

                    // Closing through the window frame also calls the overridden dispose, so the
                    // checkbox state is reported just as with the OK button.
                    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

                    // Title pane
                    final JTextPane titlePane = new AntialiasedTextPane("<html><body><h1>" + TranslationUtil.getMessage("viewer.warning.title") + "</h1></body></html>");

                    // Message text contents
                    final JTextPane textPane = new AntialiasedTextPane();
                    final StringBuilder textSb = new StringBuilder();
                    textSb.append("<html><body>");
                    // One heading and text block per failed test; the link is appended after a
                    // line break only when getLink returns non-empty text.
                    for (SystemTest test : failedTests) {
                        textSb.append("<h2>").append(test.getTitle()).append("</h2>")
                              .append("<div>").append(test.getText());
                        // The viewer's BasicConfiguration supplies the portal URL that
                        // LOW_MEMORY's link may use.
                        String link = test.getLink(systemConfiguration, dataExchange.getConfiguration());
                        if (!StringUtils.isEmpty(link)) {
                            textSb.append("<br>").append(link);
                        }
                        textSb.append("</div>");
                    }
                    textSb.append("</body></html>");
                    textPane.setText(textSb.toString());

                    // "Don't show again" checkbox
                    final JCheckBox notAgainCheckbox = new JCheckBox(TranslationUtil.getMessage("viewer.warning.donotshowagain"));
                    notAgainCheckbox.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // Updated on each toggle, so whatever is selected at dispose time is
                            // what gets reported.
                            doNotShowAgainProvider.setValue(notAgainCheckbox.isSelected());
                        }
                    });

                    // "Acknowledge" button
                    final JButton okButton = new JButton(TranslationUtil.getMessage("viewer.warning.ok"));
                    okButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            dispose();
                        }
                    });

                    // UI Layout
                    final JPanel contentPane = new JPanel(new GridBagLayout());
                    contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                    setLayout(new BorderLayout());
                    setContentPane(contentPane);

                    final JLabel iconLabel = new JLabel(new ImageIcon(ImageUtil.getSafeImageResource("images/warning.png", 48, 48)));
                    iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));

                    // One constraints object is reused, so each field carries over unless reset.
                    // Row 0 holds the icon in column 0 and the title across columns 1–2. Row 1
                    // holds the scrolling text across columns 1–2, taking all extra space. Row 2
                    // holds the checkbox stretched in column 1 and OK at natural size in column 2.
                    final GridBagConstraints c = new GridBagConstraints();
                    c.insets = new Insets(5, 5, 5, 5);

                    c.gridx = 0;
                    c.gridy = 0;
                    contentPane.add(iconLabel, c);


                    c.gridx = 1;
                    c.gridwidth = 2;
                    c.fill = GridBagConstraints.HORIZONTAL;
                    contentPane.add(titlePane, c);

                    c.gridy = 1;
                    c.fill = GridBagConstraints.BOTH;
                    c.weightx = 1;
                    c.weighty = 1;
                    contentPane.add(new JScrollPane(textPane), c);

                    c.gridy = 2;
                    c.gridx = 1;
                    c.gridwidth = 1;
                    c.fill = GridBagConstraints.HORIZONTAL;
                    c.weightx = 1;
                    c.weighty = 0;
                    notAgainCheckbox.setAlignmentX(0f);
                    contentPane.add(notAgainCheckbox, c);

                    c.fill = GridBagConstraints.NONE;
                    c.weightx = 0;
                    c.gridx = 2;
                    okButton.setAlignmentX(1f);
                    contentPane.add(okButton, c);

                    // Backgrounds are set after pack to the dialog's own colour, so the text panes
                    // and checkbox blend into it.
                    pack();
                    titlePane.setBackground(getBackground());
                    textPane.setBackground(getBackground());
                    notAgainCheckbox.setBackground(getBackground());
                }
            });
        }

        /**
         * The callback runs first; finally makes sure the window is released even if storing
         * preferences throws.
         */
        public void dispose() {
            try {
                dontShowAgainCallback.doWith(doNotShowAgainProvider.getValue());
            } finally {
                super.dispose();
            }
        }
    }

    /**
     * Immutable snapshot of the environment handed to each SystemTest predicate and link builder.
     */
    static class SystemConfiguration {
        private final OS os;
        private final JavaVersion javaVersion;
        private final int numberOfProcessors;
        private final MemoryManager memoryManager;

        public SystemConfiguration(OS os,
                                   JavaVersion javaVersion,
                                   int numberOfProcessors,
                                   MemoryManager memoryManager) {
            this.os = os;
            this.javaVersion = javaVersion;
            this.numberOfProcessors = numberOfProcessors;
            this.memoryManager = memoryManager;
        }

        public OS getOs() {
            return os;
        }

        public JavaVersion getJavaVersion() {
            return javaVersion;
        }

        public int getNumberOfProcessors() {
            return numberOfProcessors;
        }

        /**
         * Not cached: each call asks MemoryManager for its current known memory limit.
         */
        public long getAvailableMemoryInBytes() {
            return memoryManager.getKnownMemoryLimitInBytes();
        }
    }
}
