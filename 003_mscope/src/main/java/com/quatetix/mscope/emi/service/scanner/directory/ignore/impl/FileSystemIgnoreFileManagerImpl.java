/*
 * Records an ignore as an empty marker file named after the target plus .ignore, so ignores
 * outlast the process and isIgnore is just an existence check. The base filter rejects any name
 * ending in .ignore, so a marker is never accepted as an input itself.
 */
package com.quatetix.mscope.emi.service.scanner.directory.ignore.impl;

import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.emi.service.scanner.directory.ignore.AbstractIgnoreFileManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class FileSystemIgnoreFileManagerImpl
		extends
		AbstractIgnoreFileManager {

	private static final Logger LOGGER = Logger.getLogger(FileSystemIgnoreFileManagerImpl.class);

	public FileSystemIgnoreFileManagerImpl(Parameters parameters) {
		super(parameters);

	}

	@Override
	public boolean isIgnore(String fileName) {
		File file = new File(fileName + IGNORE_EXTENSION);
		return file.exists();
	}

	@Override
	public void addIgnores(int reason, String... fileNames) {
		List<String> stringList = new ArrayList<String>();
		for (String fileName : fileNames) {
			File ignoreFile = new File(fileName + IGNORE_EXTENSION);
			// Skips names whose marker already exists and names that are themselves markers. For
			// example, addIgnores(1, "/d/a.csv", "/d/b.ignore") creates only /d/a.csv.ignore.
			if (!ignoreFile.exists() && !fileName.endsWith(IGNORE_EXTENSION))
				try {
					if (ignoreFile.createNewFile())
						stringList.add(fileName);
					else
						LOGGER.warn(String.format("Could not create ignore file: [IgnoreFile=%s]", fileName));
				} catch (IOException ex) {
					LOGGER.warn(String.format("Could not create ignore file: [IgnoreFile=%s]", fileName));
				}
		}
		// Only markers actually created are counted, so the example above adds 1 to reason 1.
		incrementIgnoreReason(reason, stringList.size());
		LOGGER.debug(String.format("Added files to ignore list: [Reason=%d] [Files=%s]", reason, stringList));
	}

	@Override
	public void removeIgnores(String... fileNames) {
		List<String> stringList = new ArrayList<String>();
		for (String fileName : fileNames) {
			File ignoreFile = new File(fileName + IGNORE_EXTENSION);
			// Names without a marker are skipped silently. A failed delete is only logged, and
			// that file stays ignored.
			if (ignoreFile.exists())
				if (ignoreFile.delete())
					stringList.add(fileName);
				else
					LOGGER.warn(String.format("Could not delete ignore file: [IgnoreFile=%s]", fileName));
		}
		LOGGER.debug(String.format("Removed files from ignore list: [Files=%s]", stringList));
	}

}
