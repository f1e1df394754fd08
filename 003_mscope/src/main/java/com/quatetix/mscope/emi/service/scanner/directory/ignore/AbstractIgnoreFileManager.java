/*
 * Decides which files a directory scan accepts and keeps a counter of ignored files for each
 * reason. Subclasses supply the ignore lookup and the adding and removing of ignores. A file is
 * accepted only when the subclass's isIgnore says no for its absolute path and an inner filter
 * also passes it. That filter reads the pattern lists the constructor builds from the parameters.
 */
package com.quatetix.mscope.emi.service.scanner.directory.ignore;

import com.quatetix.mscope.common.framework.Parameters;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public abstract class AbstractIgnoreFileManager
		implements
		IgnoreFileManager {

	private static final Logger LOGGER = Logger.getLogger(AbstractIgnoreFileManager.class);

	public static final String IGNORE_EXTENSION = ".ignore";
	public static final String HARD_FAILURE_COUNT_FILE_SUFFIX = "-ingestion-failures.bin";

	/**
	 * Patterns are compiled here, so a malformed AcceptPatterns or IgnorePatterns value makes
	 * construction throw. The built-in .state patterns go after the configured ignore patterns.
	 */
	protected AbstractIgnoreFileManager(Parameters parameters) {
		for (int i = 0; i < reasonStats.length; i++)
			reasonStats[i] = 0L;
		
		Iterable<String> apList = parameters.getParameterValues("AcceptPatterns");
		for (String ignore : apList) {
			acceptPatterns.add(Pattern.compile(ignore));
			LOGGER.info("|    Accept: [Pattern=" + ignore + "]");
		}

		Iterable<String> ipList = parameters.getParameterValues("IgnorePatterns");
		for (String ignore : ipList) {
			ignorePatterns.add(Pattern.compile(ignore));
			LOGGER.info("|    Ignore: [Pattern=" + ignore + "]");
		}

		for (String ignore : SYSTEM_IGNORE_PATTERNS) {
			ignorePatterns.add(Pattern.compile(ignore));
			LOGGER.info("|    Ignore: [Pattern=" + ignore + "]");
		}
	}

	@Override
	public boolean isAccept(File file) {
		return !isIgnore(file.getAbsolutePath()) && fileFilter.accept(file);
	}

	/**
	 * reason indexes the six-slot array, so only reason codes 0 to 5 are valid. Any other value
	 * throws ArrayIndexOutOfBoundsException, and countIgnoreReason behaves the same way.
	 */
	public void incrementIgnoreReason(int reason, int incNb) {
		reasonStats[reason] += incNb;
	}

	@Override
	public long countIgnoreReason(int reason) {
		return reasonStats[reason];
	}

	private final Long reasonStats[] = new Long[6];

	private List<Pattern> ignorePatterns = new ArrayList<Pattern>();
	private List<Pattern> acceptPatterns = new ArrayList<Pattern>();

	private FileFilter fileFilter = new AcceptIgnoreFileFilter();

	private static final List<String> SYSTEM_IGNORE_PATTERNS = new ArrayList<String>();

	static {
		// Because the filter uses find, these match any path containing a backslash or slash
		// followed by .state.
		SYSTEM_IGNORE_PATTERNS.add(".*\\\\\\.state");
		SYSTEM_IGNORE_PATTERNS.add(".*/\\.state");
	}

	private class AcceptIgnoreFileFilter
			implements
			FileFilter {

		@Override
		public boolean accept(File pathname) {
			// always ignore ingestion failure bin files
			// never ingest another .ignore file
			if (pathname.getName().endsWith(HARD_FAILURE_COUNT_FILE_SUFFIX) || pathname.getName()
					.endsWith(IGNORE_EXTENSION))
				return false;

			String absolutePathname = pathname.getAbsolutePath();
			// When any accept pattern is set, it alone decides and no ignore pattern is consulted,
			// including the built-in .state ones. For example, with AcceptPatterns \.csv$ the
			// filter passes /d/.state/a.csv.
			if (!acceptPatterns.isEmpty()) {
				for (Pattern pattern : acceptPatterns) {
					if (pattern.matcher(absolutePathname)
							.find())
						return true;
				}
				return false;
			} else {
				for (Pattern pattern : ignorePatterns) {
					if (pattern.matcher(absolutePathname)
							.find())
						return false;
				}
				return true;
			}
		}

	}

}
