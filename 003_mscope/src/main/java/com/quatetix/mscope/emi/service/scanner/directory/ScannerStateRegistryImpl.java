/*
 * Keeps one ScannerState per directory in a HashMap keyed by File. newScannerState creates a state
 * and stores it, replacing any earlier entry for an equal File. getScannerState returns null for
 * an unknown directory, and clear swaps in a fresh empty map.
 */
package com.quatetix.mscope.emi.service.scanner.directory;

import com.quatetix.mscope.emi.service.scanner.state.ScannerState;
import com.quatetix.mscope.emi.service.scanner.state.ScannerStateImpl;
import com.quatetix.mscope.emi.service.scanner.state.ScannerStateRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ScannerStateRegistryImpl implements ScannerStateRegistry {
	private Map<File, ScannerState> registry = new HashMap<File, ScannerState>();

	
	public ScannerState newScannerState(File directory) {
		ScannerState scannerState = new ScannerStateImpl(directory);
		registry.put(directory, scannerState);
		return scannerState;
	}

	
	public void removeScannerState(File directory) {
		registry.remove(directory);
	}

	
	public ScannerState getScannerState(File directory) {
		return  registry.get(directory);
	}

	
	public void clear() {
		registry = new HashMap<File, ScannerState>();
	}
}
