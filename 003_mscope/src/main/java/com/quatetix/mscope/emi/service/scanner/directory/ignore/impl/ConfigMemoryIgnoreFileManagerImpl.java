/*
 * Keeps ignored paths in an in-memory string set, either taken from the IgnoreFiles parameter or
 * handed in by the caller. isIgnore is an exact string match, so the entries must be written as
 * the absolute paths that isAccept passes in. Nothing is saved, so added ignores last only as long
 * as this object.
 */
package com.quatetix.mscope.emi.service.scanner.directory.ignore.impl;

import com.quatetix.mscope.common.framework.Parameters;
import com.quatetix.mscope.emi.service.scanner.directory.ignore.AbstractIgnoreFileManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ConfigMemoryIgnoreFileManagerImpl
		extends
		AbstractIgnoreFileManager {

	private static final Logger LOGGER = Logger.getLogger(ConfigMemoryIgnoreFileManagerImpl.class);

	private final Set<String> ignoreFiles;

	public ConfigMemoryIgnoreFileManagerImpl(Parameters parameters, Set<String> ignoreFiles) {
		super(parameters);
		// The caller's set is stored without copying, so later additions and removals show up in
		// it.
		this.ignoreFiles = ignoreFiles;
	}

	public ConfigMemoryIgnoreFileManagerImpl(Parameters parameters) {
		super(parameters);
		ignoreFiles = new HashSet<String>();

		int size = 0;
		Iterable<String> ifList = parameters.getParameterValues("IgnoreFiles");
		for (String ignore : ifList) {
			ignoreFiles.add(ignore);
			// Post-increment means the first 100 paths are logged, with size at 0 to 99 before
			// each test. After the loop size holds the total, so the summary is logged for 100 or
			// more paths, including exactly 100.
			if (size++<100)
				LOGGER.info("|    Ignore: [Path=" + ignore + "]");
		}
		
		if(size>=100)
			LOGGER.info("|    Ignore: " + size + " to ignore.");
	}

	@Override
	public boolean isIgnore(String fileName) {
		return ignoreFiles.contains(fileName);
	}

	@Override
	public void addIgnores(int reason, String... fileNames) {
		List<String> stringList = Arrays.asList(fileNames);
		ignoreFiles.addAll(stringList);
		// The counter rises by one per call, whatever the number of names passed and whether they
		// were already in the set.
		incrementIgnoreReason(reason, 1);
		LOGGER.debug(String.format("Added files to ignore list [Reason=%d] [Files=%s]", reason, stringList));
	}

	@Override
	public void removeIgnores(String... fileNames) {
		List<String> stringList = Arrays.asList(fileNames);
		ignoreFiles.removeAll(stringList);
		LOGGER.debug("Removed files from ignore list: " + stringList);
	}

}
