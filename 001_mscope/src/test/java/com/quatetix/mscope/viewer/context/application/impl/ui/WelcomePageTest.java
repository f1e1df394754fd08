/*
 * Checks that a welcome page adds one observer to the shared configuration manager when built and
 * removes it when destroyed.
 */
package com.quatetix.mscope.viewer.context.application.impl.ui;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.viewer.localconfig.LocalConfigManager;
import com.quatetix.mscope.viewer.localconfig.TemporaryMacHome;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

/**
 * The welcome page follows the recent files of the local configuration while it is shown.
 */
public class WelcomePageTest {

    @Rule
    public TemporaryMacHome home = new TemporaryMacHome();

    private final LocalConfigManager manager = LocalConfigManager.getInstance();

    @Test
    public void destroyedPageNoLongerFollowsTheRecentFiles() throws Exception {
        // Counts are checked against this starting value because the manager is a singleton that
        // other code may already observe; page creation and destroy both run on the Swing event
        // thread through invokeAndWait.
        int observers = manager.countObservers();
        final WelcomePage[] page = new WelcomePage[1];
        SwingUtilities.invokeAndWait(() -> page[0] = new WelcomePage(null));
        assertEquals(observers + 1, manager.countObservers());

        SwingUtilities.invokeAndWait(page[0]::destroy);
        assertEquals(observers, manager.countObservers());
    }
}
