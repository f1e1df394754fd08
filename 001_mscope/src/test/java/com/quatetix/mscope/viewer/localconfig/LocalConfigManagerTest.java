/*
 * Exercises the local configuration manager with the home rule in place: saving and loading the
 * window disposition, skipping a save that changes nothing, treating an incomplete stored
 * disposition as absent, and reading back a recent file. The manager is a shared singleton, so its
 * cached configuration is reset before and after each test.
 */
package com.quatetix.mscope.viewer.localconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaImpl;
import com.quatetix.mscope.viewer.localconfig.configcategories.MainWindowDisposition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The main window's size and place are saved in the local configuration and read back at the next
 * start.
 */
public class LocalConfigManagerTest {

    @Rule
    public TemporaryMacHome home = new TemporaryMacHome();

    private final LocalConfigManager manager = LocalConfigManager.getInstance();

    @Before
    public void startWithoutCachedConfiguration() {
        // Without the reset, a value cached by an earlier test would break the absent-at-start
        // check.
        manager.reset();
    }

    @After
    public void leaveNoCachedConfiguration() {
        manager.reset();
    }

    @Test
    public void savedDispositionIsReadBack() {
        assertFalse(manager.loadMainWindowDisposition().isPresent());
        manager.saveMainWindowDisposition(disposition(1200, 800, 100, 80, true));

        MyOptional<MainWindowDisposition> loaded = manager.loadMainWindowDisposition();
        assertTrue(loaded.isPresent());
        // Saved and loaded objects are separate instances, so this relies on MainWindowDisposition
        // comparing its fields by value.
        assertEquals(disposition(1200, 800, 100, 80, true), loaded.get());
    }

    @Test
    public void unchangedDispositionIsNotWrittenAgain() {
        manager.saveMainWindowDisposition(disposition(640, 480, 0, 0, false));
        File file = new File(LocalConfigFileManager.getConfigFilePath());
        // Deleting the file makes the next write visible: if the file reappears, the manager wrote
        // again.
        assertTrue(file.delete());

        manager.saveMainWindowDisposition(disposition(640, 480, 0, 0, false));
        assertFalse(file.exists());

        // A change of locationX alone, from 0 to 10, is enough to cause a write.
        manager.saveMainWindowDisposition(disposition(640, 480, 10, 0, false));
        assertTrue(file.exists());
    }

    @Test
    public void incompleteDispositionReadsAsAbsent() throws Exception {
        Properties properties = new Properties();
        properties.setProperty("MainWindowDisposition.width", "640");
        properties.setProperty("MainWindowDisposition.height", "480");
        // locationX is not a number, and locationY and maximised are missing, so the stored
        // disposition cannot be read in full.
        properties.setProperty("MainWindowDisposition.locationX", "x");
        File file = new File(LocalConfigFileManager.getConfigFilePath());
        // The configuration folder may not exist yet, so it is created before the file is written.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        }
        assertFalse(manager.loadMainWindowDisposition().isPresent());
    }

    @Test
    public void recentFileIsReadBackAsTheSameFile() throws Exception {
        // The file is never created; only its path is stored and read back.
        File slide = new File(home.getRoot(), "plain.tif");
        manager.addRecentFile(new MediaImpl(new MediaReferenceImpl(slide), slide.toURI().toURL(), slide.getName(), "", false));

        // Takes the first recent entry; with none stored this would throw NoSuchElementException.
        Media recent = manager.getRecentFilesFromDisk().values().iterator().next();
        // The external form is expected to equal the plain file path, not a file URL.
        assertEquals(slide.getPath(), recent.getMediaReference().getGlobalMediaIdentifier().toExternalForm());
    }

    private static MainWindowDisposition disposition(int width, int height, int x, int y, boolean maximised) {
        MainWindowDisposition disposition = new MainWindowDisposition();
        disposition.setWidth(width);
        disposition.setHeight(height);
        disposition.setLocationX(x);
        disposition.setLocationY(y);
        disposition.setMaximised(maximised);
        return disposition;
    }
}
