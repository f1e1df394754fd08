package com.quatetix.mscope.viewer.context.application.impl.ui;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.viewer.localconfig.LocalConfigManager;

import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The welcome page follows the recent files of the local configuration while it is shown.
 */
public class WelcomePageTest {

    private String osName;
    private String userHome;
    private final LocalConfigManager manager = LocalConfigManager.getInstance();

    @Before
    public void useTemporaryMacHome() throws Exception {
        osName = System.getProperty("os.name");
        userHome = System.getProperty("user.home");
        // The local configuration knows Windows and macOS data folders only.
        System.setProperty("os.name", "mac");
        System.setProperty("user.home", Files.createTempDirectory("welcomepage").toString());
    }

    @After
    public void restore() {
        System.setProperty("os.name", osName);
        System.setProperty("user.home", userHome);
    }

    @Test
    public void destroyedPageNoLongerFollowsTheRecentFiles() throws Exception {
        int observers = manager.countObservers();
        final WelcomePage[] page = new WelcomePage[1];
        SwingUtilities.invokeAndWait(() -> page[0] = new WelcomePage(null));
        assertEquals(observers + 1, manager.countObservers());

        SwingUtilities.invokeAndWait(page[0]::destroy);
        assertEquals(observers, manager.countObservers());
    }
}
