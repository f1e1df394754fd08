package com.quatetix.mscope.viewer.localconfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Manages the local file storage of settings and preferences specific to this
 * user and local installation.
 */
class LocalConfigFileManager {
    private static final Logger LOGGER = Logger.getLogger(LocalConfigFileManager.class);

    private static final String CONFIG_FILE_NAME = "localconfig.properties";
    /**
     * Two nested folders below the OS data directory, joined with the platform separator.
     */
    private static final String CONFIG_DIR_NAME = "Example Imaging Ltd" + File.separator + "mScope Local Configuration";

    /**
     * Saves the current state of the local configuration settings.
     */
    static void saveSettings(LocalConfig config) {
        // Only IOException is caught. The UnsupportedOperationException from getConfigFilePath on
        // other systems reaches the caller.
        try {
            String filePath = getConfigFilePath();
            LOGGER.info("Saving local config file: " + filePath);
            File configFile = new File(filePath);
            // The parent folders must exist before FileOutputStream can open the file.
            createConfigFile(configFile);
            Properties properties = LocalConfigConverter.fromLocalConfig(config);
            saveProperties(configFile, properties);
        } catch (IOException e) {
            LOGGER.error("Error while writing the local config file.", e);
        }
    }

    /**
     * Saves the properties into the configFile.
     *
     * @param configFile File the properties are written to.
     * @param properties Properties to be saved.
     * @throws IOException If the configFile cannot be written or some other
     *                     error occurred.
     */
    private static void saveProperties(File configFile, Properties properties) throws IOException {
        // Opening the stream truncates the file, so each save rewrites every field. Callers
        // therefore load the config first and change a single field.
        FileOutputStream fileOut = new FileOutputStream(configFile);
        try {
            // Writes the given header, a timestamp comment, then key=value lines in ISO 8859-1 with
            // escapes.
            properties.store(fileOut, "mScope Local Configuration");
        } finally {
            fileOut.close();
        }
    }

    /**
     * Tries to create the specified file if it does not already exist.
     *
     * @throws IOException If it could not create the configuration file.
     */
    private static void createConfigFile(File configFile) throws IOException {
        // Both calls return false when the target already exists. The results are ignored, so an
        // existing file or folder is kept as it is.
        configFile.getParentFile().mkdirs();
        configFile.createNewFile();
    }

    /**
     * Loads/opens the most recently saved local configuration, if available. If
     * none is found, returns the default local configuration.
     *
     * @return The last saved local configuration.
     */
    static LocalConfig loadSettings() {
        try {
            String filePath = getConfigFilePath();
            LOGGER.info("Loading local config file: " + filePath);
            File configFile = new File(filePath);
            Properties properties = loadProperties(configFile);
            return LocalConfigConverter.toLocalConfig(properties);
        } catch (FileNotFoundException e) {
            LOGGER.info("No local config file found. Using default settings.");
            return new LocalConfig();
        } catch (IOException e) {
            LOGGER.error("Error while reading the local config file.", e);
            return new LocalConfig();
        }
    }

    /**
     * Loads the properties from the configFile.
     *
     * @param configFile Configuration file to be loaded.
     * @throws IOException If the configFile could not be found or not loaded.
     */
    private static Properties loadProperties(File configFile) throws IOException {
        FileInputStream fileInput = new FileInputStream(configFile);
        Properties properties = new Properties();
        try {
            properties.load(fileInput);
        } finally {
            fileInput.close();
        }
        return properties;
    }

    /**
     * @return returns the path and file name of the local config file. In Windows
     * it is usually in "[local app data dir]\[company]\[product]\..."
     */
    static String getConfigFilePath() {
        // Lower-cased so the contains checks match names such as "Windows 10" and "Mac OS X".
        String osName = System.getProperty("os.name").toLowerCase();
        String osVersionStr = System.getProperty("os.version");
        String osDependentPath;
        // Windows is checked before Mac. Any other system throws.
        if (isWindows(osName)) {
            boolean isLocalAppDataAvailable = isWindowsVistaOrAbove(osVersionStr);
            if (isLocalAppDataAvailable) {
                osDependentPath = System.getenv("localappdata");
            } else {
                // Pre-6.0 Windows has no "localappdata" variable, so the equivalent folder under
                // the user profile is used.
                osDependentPath = System.getenv("userprofile") + "\\Local Settings\\Application Data";
            }
        } else if (isMac(osName)) {
            osDependentPath = System.getProperty("user.home") + "/Library/Application Support";
        } else {
            throw new UnsupportedOperationException("This operating system is not supported: " + osName);
        }
        return osDependentPath + File.separator + CONFIG_DIR_NAME + File.separator + CONFIG_FILE_NAME;
    }

    // The methods below receive the OS name and version as a parameter instead
    // of reading them on their own.
    private static boolean isWindows(String osName) {
        return osName.contains("win");
    }

    private static boolean isMac(String osName) {
        return osName.contains("mac");
    }

    private static boolean isWindowsVistaOrAbove(String osVersionStr) {
        try {
            // "6.1" parses to 6.1, which is at least 6.0. A value with two dots, such as
            // "6.1.7601", fails to parse and is treated as below 6.0.
            double osVersion = Double.parseDouble(osVersionStr);
            return osVersion >= 6.0;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LOGGER.error(osVersionStr + " is not a valid version number. Assuming OS is lower than Vista.");
            return false;
        }
    }
}
