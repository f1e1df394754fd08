/*
 * Reads and writes the proxy settings as a properties file in a per-user application data folder.
 * getConfigFilePath picks the base folder from the OS name and, on Windows, the OS version.
 * saveSettings creates the folders and the file, converts the model with ProxySettingsConverter,
 * and stores it. loadSettings reads the file back through the same converter. IOExceptions are
 * logged rather than thrown; a missing or unreadable file yields a default ProxySettings.
 */
package com.quatetix.mscope.proxy.settingsmanager;

import com.quatetix.mscope.proxy.model.ProxySettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Manages file containing the proxy settings
 *
 */
class ProxySettingsFileManager {

	private static final Logger LOGGER = Logger.getLogger(ProxySettingsFileManager.class);

	private static final String CONFIG_FILE_NAME = "proxyconfig.properties";
	/**
	 * Two nested folder levels, joined with the platform separator, below the OS-specific base
	 * folder.
	 */
	private static final String CONFIG_DIR_NAME = "Sample Vendor Inc" + File.separator + "mScope Proxy Configuration Tool";

	/**
	 * Serialize the {@link ProxySettings} model into a {@link Properties} and save it to file
	 * 
	 * @param proxySettings {@link ProxySettings} to save
	 */
	public static void saveSettings(final ProxySettings proxySettings) {

		try {

			final String configFilePath = getConfigFilePath();
			LOGGER.info("Saving proxy config file: " + configFilePath);
			final File configFile = new File(configFilePath);
			// Parent folders must exist before the output stream opens; createNewFile does nothing
			// if the file already exists, and the stream then truncates it.
			createConfigFile(configFile);

			final Properties properties = ProxySettingsConverter.fromProxySettings(proxySettings);
			saveProperties(configFile, properties);

		} catch (final IOException e) {

			// The caller is not told about the failure. An UnsupportedOperationException from
			// getConfigFilePath is not caught here and propagates.
			LOGGER.error("Error while writing the proxy config file.", e);

		}

	}

	private static void saveProperties(final File configFile, final Properties properties) throws FileNotFoundException, IOException {
		try (FileOutputStream fileOut = new FileOutputStream(configFile)) {
			// Properties.store writes the comment line and a timestamp line before the key/value
			// pairs; try-with-resources closes the stream even if storing fails.
			properties.store(fileOut, "mScope Proxy Settings");
		}
	}

	private static void createConfigFile(final File configFile) throws IOException {
		configFile.getParentFile().mkdirs();
		configFile.createNewFile();
	}

	/**
	 * Load proxy settings found in file into a {@link ProxySettings} model
	 * 
	 * @return a {@link ProxySettings} model of the proxy settings
	 */
	public static ProxySettings loadSettings() {

		try {

			final String configFilePath = getConfigFilePath();
			LOGGER.info("Loading proxy config file: " + configFilePath);
			final File configFile = new File(configFilePath);
			final Properties properties = loadProperties(configFile);

			return ProxySettingsConverter.toProxySettings(properties);

		} catch (final FileNotFoundException e) {

			LOGGER.info("No proxy config file found. Using default proxy settings.");
			return new ProxySettings();

		} catch (final IOException e) {

			LOGGER.error("Error while reading the proxy config file.", e);
			return new ProxySettings();

		}

	}

	private static Properties loadProperties(final File configFile) throws FileNotFoundException, IOException {
		final Properties properties = new Properties();
		try (FileInputStream fileInput = new FileInputStream(configFile)) {
			properties.load(fileInput);
		}
		return properties;
	}

	/**
	 * Get absolute file path of the mScope config file
	 * @return config file path
	 */
	public static String getConfigFilePath() {
		
		//Determine OS and version of OS
		final String os = System.getProperty("os.name").toLowerCase();
		final String osVersionStr = System.getProperty("os.version");
		String osDependentPath = "";
		
		// The OS name is lowercased first, so "Windows 10" matches "win" and "Mac OS X" matches
		// "mac".
		if(isWindows(os)) {
			
			final boolean isLocalAppDataAvailable = isWindowsVistaOrAbove(osVersionStr);
			//Vista or equivalent
			if(isLocalAppDataAvailable) {

				// Uses the LOCALAPPDATA environment variable.
				final String path = System.getenv("localappdata");
				osDependentPath = path;

			//XP or lower
			} else {

				// Builds the older per-user application data path below the user profile.
				osDependentPath = System.getenv("userprofile") + "\\Local Settings\\Application Data";

			}

		} else if (isMac(os)) {

			osDependentPath = System.getProperty("user.home") + "/Library/Application Support";

		} else {
			// Any OS other than Windows or macOS fails here; neither saveSettings nor loadSettings
			// catches this exception.
			throw new UnsupportedOperationException("This operating system is not supported: " + os);
		}

		// On macOS this yields "<user.home>/Library/Application Support/<vendor dir>/<tool
		// dir>/proxyconfig.properties".
		return osDependentPath + File.separator + CONFIG_DIR_NAME + File.separator + CONFIG_FILE_NAME;
		
	}

	private static boolean isWindows(final String os) {
		return (os.contains("win"));
	}

	private static boolean isMac(final String os) {
		return (os.contains("mac"));
	}

	private static boolean isWindowsVistaOrAbove(final String osVersionStr) {

		try {

			final double osVersion = Double.parseDouble(osVersionStr);
			// "6.1" parses to 6.1 and returns true, "10.0" returns true, and "5.1" returns false.
			return osVersion >= 6;

		} catch (final NumberFormatException e) {

			e.printStackTrace();
			// A version string that is not a plain number, such as "6.1.7601", fails to parse and
			// selects the older Windows path.
			LOGGER.error(osVersionStr + " is not a valid version number. Assuming OS is lower than Vista.");
			return false;

		}

	}

}
