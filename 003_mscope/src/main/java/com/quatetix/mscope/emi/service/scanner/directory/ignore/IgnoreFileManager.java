/*
 * Contract for choosing which files a scan accepts, and for adding, removing and counting ignored
 * files under a numbered reason.
 */
package com.quatetix.mscope.emi.service.scanner.directory.ignore;

import java.io.File;

public interface IgnoreFileManager {

	/**
	 * Reason codes run from 0 to 5 and index the six counters kept by AbstractIgnoreFileManager.
	 */
	public static final int IGNORE_REASON_FILE_UNKNOWN = 0;
	public static final int IGNORE_REASON_FILE_INGESTED = 1;
	public static final int IGNORE_REASON_FILE_UNSUPPORTED = 2;
	public static final int IGNORE_REASON_FILE_NOT_INGESTABLE = 3;
	public static final int IGNORE_REASON_FILE_IS_DIR = 4;
	public static final int IGNORE_REASON_FILE_INVALID = 5;

	public boolean isAccept(File file);

	public boolean isIgnore(String fileName);

	public void addIgnores(int reason, String... fileNames);

	public void removeIgnores(String... fileNames);

	public long countIgnoreReason(int reason);

}
