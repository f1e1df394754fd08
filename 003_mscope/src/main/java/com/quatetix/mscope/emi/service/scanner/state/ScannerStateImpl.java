/*
 * Keeps one folder's scan state in memory and mirrors it to a properties file in a .state
 * subfolder of that folder. The public constructor loads that file, or creates it with the current
 * time if it is absent. Each later change rewrites the whole file. setRemoved deletes the stored
 * state and stops all further writes. Public mutators and collection getters are synchronized on
 * the instance, and loading and saving go through overridable methods.
 */
package com.quatetix.mscope.emi.service.scanner.state;

import com.quatetix.mscope.common.PropertiesUtil;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.NumberUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Manages the scan state of a folder. The state is stored in a ".state" folder (see {@link ScannerStateImpl#STATE_SUB_FOLDER})
 * in the scanned folder. Every object is persisted in an extra properties file (see {@link ScannerStateImpl#STATE_FILENAME}) in
 * this folder.
 *
 */
public class ScannerStateImpl implements ScannerState {
    private static final Logger log = Logger.getLogger(ScannerStateImpl.class);

    static final String STATE_SUB_FOLDER = ".state";
    static final String STATE_FILENAME = "state.properties";

    static final String PROPERTY_LAST_FULL_SCAN = "last.full.scan";
    static final String PROPERTY_REMOVED = "removed";
    static final String PROPERTY_SUB_FOLDERS = "sub.folder";
    static final String PROPERTY_NEW_FILES = "new.file";

    private final File scannedFolder;
    private final File stateFolder;
    private long lastFullScan;
    private boolean removed = false;
    private Collection<String> subFolders = new ArrayList<>();
    /**
     * Names relative to scannedFolder, which getNewFiles turns back into files under that folder.
     */
    private Collection<String> newFiles = new ArrayList<>();

    public ScannerStateImpl(File storageFolder) {
        this(storageFolder, true);
    }

    /**
     * Creates the state; the stored state is only loaded if read is true.
     */
    ScannerStateImpl(File storageFolder, boolean read) {
        this.scannedFolder = storageFolder;
        // The state folder sits inside the scanned folder itself.
        this.stateFolder = new File(storageFolder.getAbsolutePath() + File.separator + STATE_SUB_FOLDER);
        // With read false nothing is loaded or written: lastFullScan stays 0 and both lists stay
        // empty until a mutator persists.
        if (read) {
            read();
        }
    }

    @Override
    public long getLastFullScan() {
        return this.lastFullScan;
    }

    @Override
    public synchronized void fullScanDone() {
        setLastFullScan(System.currentTimeMillis());
    }

    @Override
    public boolean isRemoved() {
        return this.removed;
    }

    @Override
    public synchronized void setRemoved() {
        // Files go first because File.delete does not remove a non-empty directory.
        for(File file : FileUtil.listFiles(this.stateFolder)) {
            file.delete();
        }
        this.stateFolder.delete();
        // Once this is set, persist writes nothing, so later changes stay in memory and cannot
        // recreate the state file.
        this.removed = true;
    }

    @Override
    public synchronized void addSubFolder(String folderName) {
        this.subFolders.add(folderName);
        persist();
    }

    @Override
    public synchronized void removeSubFolder(String folderName) {
        this.subFolders.remove(folderName);
        persist();
    }

    @Override
    public synchronized Collection<String> getSubFolders() {
        // A copy, so callers can iterate over it while other threads change the list.
        return new ArrayList<>(this.subFolders);
    }

    @Override
    public synchronized void addNewFiles(String... newFiles) {
        this.newFiles.addAll(Arrays.asList(newFiles));
        persist();
    }

    @Override
    public synchronized void addNewFiles(File... newFiles) {
        List<String> newFilesString = new ArrayList<>();
        for (File newFile : newFiles) {
            // Only the name is kept. With scanned folder /data/in, adding /tmp/x/a.mov stores
            // a.mov, which getNewFiles later returns as /data/in/a.mov.
            newFilesString.add(newFile.getName());
        }
        this.newFiles.addAll(newFilesString);
        persist();
    }

    @Override
    public synchronized void removeNewFile(File newFile) {
        // Writes only when a matching name was actually removed.
        if (this.newFiles.remove(newFile.getName())) {
            persist();
        }
    }

    @Override
    public synchronized Collection<File> getNewFiles() {
        Collection<File> newFiles = new ArrayList<>();
        for (String newFile : this.newFiles) {
            newFiles.add(new File(this.scannedFolder.getAbsolutePath() + File.separator + newFile));
        }
        return Collections.unmodifiableCollection(newFiles);
    }

    protected void setLastFullScan(long lastFullScan) {
        this.lastFullScan = lastFullScan;
        persist();
    }

    protected void persist() {
        if(!this.removed) {
            Properties properties = new Properties();
            properties.setProperty(PROPERTY_LAST_FULL_SCAN, String.valueOf(this.lastFullScan));
            // Always written as false, since persist skips everything once removed is true.
            properties.setProperty(PROPERTY_REMOVED, String.valueOf(this.removed));
            PropertiesUtil.storePropertyList(properties, PROPERTY_SUB_FOLDERS, this.subFolders);
            PropertiesUtil.storePropertyList(properties, PROPERTY_NEW_FILES, this.newFiles);
            try {
                writeStateProperties(properties);
            } catch (MScopeException e) {
                log.error("Unable to persist state: " + getStateFilePath(), e);
            }
        }
    }

    protected void read() {
        File stateFile = getStateFilePath();
        if (stateFile.exists()) {
            try {
                Properties properties = readStateProperties(stateFile.getAbsolutePath());
                // 0L is the fallback passed for the timestamp. A missing removed key reads as
                // false through Boolean.valueOf(null).
                this.lastFullScan = NumberUtil.getSafeLong(properties.getProperty(PROPERTY_LAST_FULL_SCAN), 0L);
                this.removed = Boolean.valueOf(properties.getProperty(PROPERTY_REMOVED));
                this.subFolders = PropertiesUtil.parsePropertyList(properties, PROPERTY_SUB_FOLDERS);
                this.newFiles = PropertiesUtil.parsePropertyList(properties, PROPERTY_NEW_FILES);
            } catch (MScopeException e) {
                log.error("Unable to read state: " + stateFile, e);
                // An unreadable file is left in place, and the folder counts as just fully scanned
                // with empty lists.
                applyValues(System.currentTimeMillis());
            }
        } else {
            // On a first visit the current time is stamped and the file is written at once, which
            // creates the .state folder.
            applyValues(System.currentTimeMillis());
            persist();
        }
    }

    protected void applyValues(long lastFullScan) {
        this.lastFullScan = lastFullScan;
    }

    protected File getStateFilePath() {
        return new File(this.stateFolder.getAbsolutePath() + File.separator + STATE_FILENAME);
    }

    protected Properties readStateProperties(String stateFile) throws MScopeException {
        return ResourceLoader.getProperties(stateFile);
    }

    protected void writeStateProperties(Properties properties) throws MScopeException {
        log.debug("Starting writing");
        long startTime = System.currentTimeMillis();
        // mkdirs runs on every write, so a state folder deleted after construction is created
        // again.
        this.stateFolder.mkdirs();
        ResourceLoader.saveProperties(properties, getStateFilePath().getAbsolutePath());
        log.debug("Writing completed in " + (System.currentTimeMillis() - startTime) + "ms");
    }
}
