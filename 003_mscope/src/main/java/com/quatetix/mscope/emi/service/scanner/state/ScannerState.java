/*
 * Defines the state a scanner keeps per folder between runs: the time of the last full scan, a
 * removed flag, known subfolder names and files still to handle. DO_NOTHING_STATE is a no-op
 * implementation.
 */
package com.quatetix.mscope.emi.service.scanner.state;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

/**
 * Contains the persisted scanner state, such as the date of the last full scan.
 *
 */
public interface ScannerState {

    /**
     * getLastFullScan returns the current time on every call, so any measured age of the last full
     * scan is near zero. Every write is discarded and every collection is empty.
     */
    ScannerState DO_NOTHING_STATE = new ScannerState() {
        @Override
        public long getLastFullScan() {
            return System.currentTimeMillis();
        }

        @Override
        public void fullScanDone() {
        }

        @Override
        public boolean isRemoved() {
            return false;
        }

        @Override
        public void setRemoved() {
        }

        @Override
        public void addSubFolder(String folderName) {
        }

        @Override
        public void removeSubFolder(String folderName) {
        }

        @Override
        public Collection<String> getSubFolders() {
            return Collections.emptyList();
        }

        @Override
        public void addNewFiles(String... newFiles) {
        }

        @Override
        public void addNewFiles(File... newFiles) {
        }

        @Override
        public void removeNewFile(File newFile) {
        }

        @Override
        public Collection<File> getNewFiles() {
            return Collections.emptyList();
        }
    };


    long getLastFullScan();
    void fullScanDone();

    boolean isRemoved();
    void setRemoved();

    void addSubFolder(String folderName);
    void removeSubFolder(String folderName);
    Collection<String> getSubFolders();

    void addNewFiles(String... newFiles);
    void addNewFiles(File... newFile);
    void removeNewFile(File newFile);
    Collection<File> getNewFiles();
}
