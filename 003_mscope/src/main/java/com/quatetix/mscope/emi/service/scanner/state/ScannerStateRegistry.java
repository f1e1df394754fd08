package com.quatetix.mscope.emi.service.scanner.state;

import java.io.File;

/**
 * Maintains a list of scanner states.
 *
 */
public interface ScannerStateRegistry {

    /**
     * Hands out DO_NOTHING_STATE for every directory without registering it, so getScannerState
     * always returns null here; callers must handle null.
     */
    ScannerStateRegistry DO_NOTHING_REGISTRY = new ScannerStateRegistry() {
        @Override
        public ScannerState newScannerState(File directory) {
            return ScannerState.DO_NOTHING_STATE;
        }

        @Override
        public ScannerStateImpl getScannerState(File directory) {
            return null;
        }

        @Override
        public void removeScannerState(File directory) {
        }

        @Override
        public void clear() {
        }
    };


    /**
     * Creates a new ScannerState for the given directory and registers it.
     */
    ScannerState newScannerState(File directory);

    /**
     * Removes an existing ScannerState for the given directory.
     */
    void removeScannerState(File directory);

    /**
     * Retrieves an existing ScannerState for the given directory.
     *
     * @return the ScannerState or null if the registry does not contain a state for the given directory
     */
    ScannerState getScannerState(File directory);

    void clear();
}
