package com.quatetix.mscope.viewer.localconfig;

import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.viewer.localconfig.configcategories.MainWindowDisposition;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

import org.apache.log4j.Logger;

/**
 * Handles the interaction with the local file configuration through the
 * {@link LocalConfigFileManager} and works with the settings objects
 * corresponding to the local settings stored locally.
 * 
 * This should be used throughout the application to manage any information that
 * is to be stored locally.
 * 
 * A shared instance is available through {@link #getInstance()}.
 */
public class LocalConfigManager extends Observable {

    private static final Logger LOGGER = Logger.getLogger(LocalConfigManager.class);

    /**
     * By default at most 9 recent files are kept.
     */
    private static final int DEFAULT_MAX_RECENT_FILES = 9;

    /**
     * Static, so a change through setMaxRecentFiles applies to every later addRecentFile until
     * reset.
     */
    private static int maxRecentFiles = DEFAULT_MAX_RECENT_FILES;

    // The last saved main window disposition and ImageJ jar file path avoid
    // rewriting the local configuration file with unchanged values; the recent
    // files are cached after being read from disk.
    private MainWindowDisposition lastMainWindowDisposition = null;
    private Map<Date, Media> recentFiles;
    private String lastImageJJarFilePath = null;

    private static final LocalConfigManager instance = new LocalConfigManager();

    /**
     * Returns the shared instance of this class.
     */
    public static LocalConfigManager getInstance() {
        return instance;
    }

    /**
     * Saves the disposition of the main window, including its size and position.
     */
    public void saveMainWindowDisposition(
            MainWindowDisposition mainWindowDisposition) {
        // equals(null) is false, so the first call always writes. The cache only skips rewriting
        // the value this instance saved last.
        if (!mainWindowDisposition.equals(lastMainWindowDisposition)) {
            // Load, change one field, then save, so the other fields in the file are kept.
            LocalConfig config = LocalConfigFileManager.loadSettings();
            config.setMainWindowDisposition(MyOptional.of(mainWindowDisposition));
            LocalConfigFileManager.saveSettings(config);
            lastMainWindowDisposition = mainWindowDisposition;
        }
    }

    /**
     * Loads the last saved disposition of the main window, or absent if none such
     * object was found.
     */
    public MyOptional<MainWindowDisposition> loadMainWindowDisposition() {
        LocalConfig config = LocalConfigFileManager.loadSettings();
        return config.getMainWindowDisposition();
    }

    /**
     * Saves the given media object as the most recent file. An existing entry
     * for the same media is replaced, and the oldest entry is dropped when more
     * than the maximum number of recent files would be stored. Media without a
     * global identifier are not saved. Observers are notified after saving.
     *
     * @param media Given {@code Media} to be saved.
     */
    public void addRecentFile(Media media) {
        if (recentFiles == null) {
            getRecentFilesFromDisk();
        }
        MediaReference mediaReference = media.getMediaReference();
        GlobalMediaIdentifier globalMediaIdentifier = mediaReference.getGlobalMediaIdentifier();
        // Identity comparison with the sentinel constant.
        if (globalMediaIdentifier == GlobalMediaIdentifier.NO_GLOBAL_MEDIA_IDENTIFIER) {
            LOGGER.warn("Saving recent file was aborted. " + media + " has no global identifier.");
            return;
        }
        LocalConfig config = LocalConfigFileManager.loadSettings();
        // The cache is replaced by the map just read, so this update starts from the file's
        // content.
        recentFiles = config.getRecentFiles();
        final Collection<Media> recentFileCollection = recentFiles.values();
        // values() is a live view: removing from it deletes the first entry whose media equals
        // this one, so the media moves to the newest slot instead of appearing twice.
        recentFileCollection.remove(media);
        // The current time sorts last in the TreeMap. An entry with the same millisecond is
        // overwritten.
        recentFiles.put(new Date(), media);
        // The first value is the oldest. Only one entry is added per call, so dropping one keeps
        // the limit. Example: with a limit of 9, a tenth entry removes the oldest.
        if (recentFileCollection.size() > maxRecentFiles) {
            Iterator<Media> iterator = recentFileCollection.iterator();
            iterator.next();
            iterator.remove();
        }
        config.setRecentFiles(recentFiles);
        LocalConfigFileManager.saveSettings(config);
        // Without setChanged, notifyObservers does nothing.
        setChanged();
        notifyObservers();
    }

    /**
     * Saves the path to the ImageJ jar file.
     */
    public void saveImageJJarFilePath(String imageJJarFilePath) {
        // A null path throws NullPointerException here.
        if (!imageJJarFilePath.equals(lastImageJJarFilePath)) {
            LocalConfig config = LocalConfigFileManager.loadSettings();
            config.setImageJJarFilePath(MyOptional.of(imageJJarFilePath));
            LocalConfigFileManager.saveSettings(config);
            this.lastImageJJarFilePath = imageJJarFilePath;
        }
    }

    /**
     * Loads the last saved path of the ImageJ jar file, or absent if none
     * such path was found.
     */
    public MyOptional<String> loadImageJJarFilePath() {
        LocalConfig config = LocalConfigFileManager.loadSettings();
        return config.getImageJJarFilePath();
    }

    /**
     * Reads the recent files from disk, caches them and returns them. Observers
     * are not notified by this method.
     */
    public Map<Date, Media> getRecentFilesFromDisk() {
        LocalConfig config = LocalConfigFileManager.loadSettings();
        // Each call replaces the cache with a new map read from the file.
        recentFiles = config.getRecentFiles();
        return recentFiles;
    }

    /**
     * Returns the most recent copy of the recent files that were read from disk.
     * If recent files have not yet been read from disk, it does so before
     * returning the list.
     */
    public Map<Date, Media> getRecentFilesFromCache() {
        if (recentFiles == null) {
            getRecentFilesFromDisk();
        }
        return recentFiles;

    }

    /**
     * Sets the maximum number of recent files that is to be stored in the local
     * configuration.
     */
    void setMaxRecentFiles(int maximum) {
        LocalConfigManager.maxRecentFiles = maximum;
    }

    /**
     * Resets the maximum number of recent files and the last saved main window
     * disposition.
     */
    void reset() {
        LocalConfigManager.maxRecentFiles = DEFAULT_MAX_RECENT_FILES;
        this.lastMainWindowDisposition = null;
    }

}
