package com.quatetix.mscope.emi.service.ingester.plugin.impl.metadata;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.NumberUtil;
import com.quatetix.mscope.ehpclient.MscServerApi;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;
import com.quatetix.mscope.ehpclient.notifier.ImportLogNotifier;
import com.quatetix.mscope.ehpclient.notifier.ImportLogNotifierImpl;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.emi.service.ingester.plugin.impl.remote.AbstractRemoteIngesterPlugin;
import com.quatetix.mscope.ems.service.configuration.ConfigurationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Plugin to detect media files in the dropbox that are not listed in any metadata file
 */
public class MetadataLooseFilePlugin extends AbstractRemoteIngesterPlugin {
	/** Log 4 J */
	private static final Logger log = Logger.getLogger(MetadataLooseFilePlugin.class);

	/** The index for the file name index in the metadata csv file */
	private static final int FILENAME_START_INDEX = 0;

	/** The last run property name */
	protected static final String PROPERTY_LAST_RUN = "last.run";
	/** The file name prefix */
	protected static final String PROPERTY_FILENAME_PREFIX = "filename.";

	/** File for tracking state of the loose file check */
	protected static final String STATE_FILENAME = "state.properties";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute(Map<String, Object> context) throws Exception {

		//Get the target to execute on
		File ingesterFile = IngesterPluginUtil.getIngesterFile(context).getFile();

		// State lives in state.properties inside the checked folder. If that file is missing, the
		// properties are empty and a check is due.
		Properties properties = readStateProperties(ingesterFile);

		// Runs at most once per calendar day.
		if (!needLooseFileCheck(properties)) {
			log.debug("No need to run loose file check");
			return;
		}

		List<File> metadataFiles = new ArrayList<>();
		Set<String> previousRunMediaFiles = readFileNames(properties);
		Set<String> mediaFiles = new HashSet<>();

		// A null result leaves no media or metadata files, so the stored list is overwritten with
		// an empty one.
		File[] files = ingesterFile.listFiles();

		if (null != files) {

			for (File child : files) {
                String extension = FileUtil.getProperFileExtension(child.getName());

				if (child.isDirectory()) {
					// Directories always count as media. Names are upper-cased so every comparison
					// ignores case.
					mediaFiles.add(child.getName().toUpperCase());
				} else if (isMetadataFile(extension)) {
					metadataFiles.add(child);
                } else if (!isIgnoredFileType(extension)) {
					mediaFiles.add(child.getName().toUpperCase());
				}
			}
		}

		//remove files in metadata files from the mediafiles list
		for (File metadataFile : metadataFiles) {
			Set<String> parsedCsv = getFileNames(metadataFile);

			for (String filename : parsedCsv) {
				mediaFiles.remove(filename.toUpperCase());
			}
		}

		// Only files that were loose on the previous run and are still loose now get reported. A
		// newly loose file is therefore reported on the following day's run, if it is still
		// unlisted then.
		Iterator<String> iterator = previousRunMediaFiles.iterator();

		while (iterator.hasNext()) {
			String previousRunMediaFile = iterator.next();

			if (!mediaFiles.contains(previousRunMediaFile)) {
				iterator.remove();
			}
		}

		if (!previousRunMediaFiles.isEmpty()) {
			generateLog(ingesterFile, previousRunMediaFiles);
		}

		// Written even when nothing is reported. It resets last.run and replaces the stored list
		// with the current loose files.
		writeStateProperties(ingesterFile, mediaFiles);
	}

	/**
	 * Creates and sends the import log entry
	 *
	 * @param file The folder that was checked
	 * @param looseMediaFiles The loose files
	 * @throws IOException IO Exception at the file level
	 * @throws UnauthorizedAccessException The connection not authorized
	 * @throws InvalidDataInputException The data written is invalid
	 *
	 */
	protected void generateLog(File file, Set<String> looseMediaFiles) throws IOException, InvalidDataInputException,
            UnauthorizedAccessException {
		log.info("Files that are loose: " + looseMediaFiles);

		ImportLogNotifier importLogNotifier = new ImportLogNotifierImpl(file.getAbsolutePath(), false, "", true);

		for (String previousRunMediaFile : looseMediaFiles) {
			importLogNotifier.process("metadata.loose.file", previousRunMediaFile, false, System.currentTimeMillis());
		}

		MscServerApi mscServerApi = ConfigurationUtil.getMscServerApi(getRemoteURL());

		// All loose files go to the server in one notification for this folder.
		mscServerApi.notifyImportLogs(importLogNotifier.generateRawData(), file.getAbsolutePath(), 1);
	}

	/**
	 * Reads the file names from the metadata file
	 *
	 * @param metadataFile the file to read from
	 * @return the set of file names in the metadata file
	 * @throws IOException the IO Exception at the file level
	 */
	protected Set<String> getFileNames(File metadataFile) throws IOException {

		return StringUtils.parseCSV(FileUtil.getBytesFromFile(metadataFile),
				parameters.getParameterValue("CvsDelimiter", ";")).getFieldsByRow().keySet();
	}

	/**
	 * Retrieves whether a loose file check needs to be performed
	 *
	 * @param properties the overall properties to read from
	 * @return true if a loose file check is needed or false to skip it
	 */
	protected static boolean needLooseFileCheck(Properties properties) {
		boolean result = !properties.containsKey(PROPERTY_LAST_RUN);

		if (!result) { //check time. If the last run was before the start of today, then need to check
			String lastRunTimeString = properties.getProperty(PROPERTY_LAST_RUN);

			long lastRunTime = NumberUtil.getSafeLong(lastRunTimeString, -1);

			if (lastRunTime == -1) {
				// An unparsable timestamp forces a check.
				result = true; //error, so re-run loose file check
			} else {
				Calendar lastRun = Calendar.getInstance();
				lastRun.setTimeInMillis(lastRunTime);

				Calendar today = Calendar.getInstance();
				today.set(Calendar.HOUR_OF_DAY, 0);
				today.set(Calendar.MINUTE, 0);
				today.set(Calendar.SECOND, 0);
				today.set(Calendar.MILLISECOND, 0);

				// True only if the last run was before midnight today, in the default time zone.
				// For example, a run at 23:50 yesterday gives true, and a run at 00:05 today gives
				// false.
				result = today.after(lastRun);
			}
		}
		return result;
	}

	/**
	 * Reads the state properties file
	 *
	 * @param ingesterFile The folder to be ingested
	 * @return the properties map
	 * @throws IOException The Input Output exception in case of a file exception
	 */
	protected Properties readStateProperties(File ingesterFile) throws IOException {
		File stateFile = new File(ingesterFile, STATE_FILENAME);
		Properties properties = new Properties();

		if (stateFile.exists()) {
			try (FileInputStream in = new FileInputStream(stateFile)) {
				properties.load(in);
			}
		}

		return properties;
	}

	protected void writeStateProperties(File ingesterFile, Set<String> previousRunMediaFiles) throws MScopeException {
		Properties newState = new Properties();
		newState.setProperty(PROPERTY_LAST_RUN, Long.toString(System.currentTimeMillis()));
		int index = 0;

		for (String previousRunMediaFile : previousRunMediaFiles) {
			// Indices start at 0 and are contiguous, which readFileNames depends on.
			newState.setProperty(PROPERTY_FILENAME_PREFIX + index++, previousRunMediaFile);
		}       

		ResourceLoader.saveProperties(newState, ingesterFile.getAbsolutePath() + File.separator + STATE_FILENAME);
	}

	/**
	 * Reads the file names from the state file (the loose files from previous run)
	 *
	 * @param properties - the property map
	 * @return the file names
	 */
	protected Set<String> readFileNames(Properties properties) {
		Set<String> fileNames = new HashSet<>();
		int index = 0;
		String filename = properties.getProperty(PROPERTY_FILENAME_PREFIX + index);

		// Reading stops at the first missing or empty index.
		while (!StringUtils.isEmpty(filename)) {
			fileNames.add(filename.toUpperCase());
			filename = properties.getProperty(PROPERTY_FILENAME_PREFIX + (++index));
		}

		return fileNames;
	}

	/**
	 * Checks for the metadata file type
	 *
	 * @param extension the file extension
	 *
	 * @return do the extension match the metadata file
	 */
	private boolean isMetadataFile(String extension) {
		return "csv".equalsIgnoreCase(extension);
	}

    /**
     * Checks for file types that are ignored by the loose file check
     *
     * @param extension the file extension
     *
     * @return does the extension match an ignored file type
     */
    private boolean isIgnoredFileType(String extension) {
        return "txt".equalsIgnoreCase(extension)
                || "properties".equalsIgnoreCase(extension)
                || "db".equalsIgnoreCase(extension);
    }
}
