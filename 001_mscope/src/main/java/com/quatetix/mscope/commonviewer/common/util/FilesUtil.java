package com.quatetix.mscope.commonviewer.common.util;

import java.io.File;

/**
 * File system helpers for the directory views.
 */
public class FilesUtil {

	/**
	 * Returns the given directory when it exists, otherwise the user's home directory.
	 */
	public static String validateInitialDirectory(final String directory) {
		if (directory != null && !directory.trim().isEmpty() && new File(directory).isDirectory()) {
			return directory;
		}
		return System.getProperty("user.home");
	}
}
