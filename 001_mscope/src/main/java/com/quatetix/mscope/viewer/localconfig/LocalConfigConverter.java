package com.quatetix.mscope.viewer.localconfig;

import com.quatetix.mscope.common.datatypes.optional.MyOptional;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaImpl;
import com.quatetix.mscope.viewer.localconfig.configcategories.MainWindowDisposition;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Converts from a {@link java.util.Properties} object to a {@link LocalConfig}
 * object and vice versa.
 */
class LocalConfigConverter {
    private static final Logger LOGGER = Logger.getLogger(LocalConfigConverter.class);
    /**
     * Keys are a category prefix plus a name, such as "MainWindowDisposition.width". Renaming a
     * key makes values already saved under the old name read as missing.
     */
    private static final String GLOBAL_CATEGORY = "Global.";
    private static final String VERSION = GLOBAL_CATEGORY + "version";
    private static final String MAIN_WINDOW_DISPOSITION_CATEGORY = "MainWindowDisposition.";
    private static final String MAIN_WINDOW_DISPOSITION_WIDTH = MAIN_WINDOW_DISPOSITION_CATEGORY + "width";
    private static final String MAIN_WINDOW_DISPOSITION_HEIGHT = MAIN_WINDOW_DISPOSITION_CATEGORY + "height";
    private static final String MAIN_WINDOW_DISPOSITION_LOCATION_X = MAIN_WINDOW_DISPOSITION_CATEGORY + "locationX";
    private static final String MAIN_WINDOW_DISPOSITION_LOCATION_Y = MAIN_WINDOW_DISPOSITION_CATEGORY + "locationY";
    private static final String MAIN_WINDOW_DISPOSITION_MAXIMISED = MAIN_WINDOW_DISPOSITION_CATEGORY + "maximised";
    private static final String IMAGE_J_PATH = "ImageJ.jarFilePath";
    /**
     * Recent files are stored as indexed pairs, such as "recentfiles.date_0" and
     * "recentfiles.mediaid_0", with "recentfiles.size" holding the number of pairs.
     */
    private static final String RECENT_FILES_CATEGORY = "recentfiles.";
    private static final String RECENT_FILES_SIZE = RECENT_FILES_CATEGORY + "size";
    private static final String RECENT_FILES_DATE = RECENT_FILES_CATEGORY + "date";
    private static final String RECENT_FILES_MEDIA_ID = RECENT_FILES_CATEGORY + "mediaid";

    /**
     * Converts a Properties object into a {@link LocalConfig} object. The
     * properties object is not validated by this method and it is assumed to
     * correspond to a valid local config.
     *
     * @param properties Properties object to be converted into a
     *                   {@link LocalConfig} object.
     * @return Corresponding {@link LocalConfig} object.
     */
    static LocalConfig toLocalConfig(Properties properties) {
        // The version key is not read, so every loaded config has version 0.
        LocalConfig localConfig = new LocalConfig();

        MyOptional<MainWindowDisposition> mainWindowDispositionOptional = generateMainWindowDispositionObject(properties);
        localConfig.setMainWindowDisposition(mainWindowDispositionOptional);

        Map<Date, Media> recentFiles = generateRecentFilesObject(properties);
        localConfig.setRecentFiles(recentFiles);

        // A missing key becomes absent rather than a null inside the optional.
        String imageJPathProperty = properties.getProperty(IMAGE_J_PATH);
        localConfig.setImageJJarFilePath(MyOptional.fromNullable(imageJPathProperty));

        return localConfig;
    }

    /**
     * @return Returns the MainWindowDisposition object based on the properties
     * values for this object. If any of the properties associated with this
     * object are not valid, this method will return {@link MyOptional#absent()}
     */
    private static MyOptional<MainWindowDisposition> generateMainWindowDispositionObject(Properties properties) {
        // All four integer keys must be present and numeric. A missing or bad value throws and
        // makes the whole disposition absent, not just partly filled.
        try {
            MainWindowDisposition mainWindowDisposition = new MainWindowDisposition();
            mainWindowDisposition.setWidth(toInt(properties.getProperty(MAIN_WINDOW_DISPOSITION_WIDTH)));
            mainWindowDisposition.setHeight(toInt(properties.getProperty(MAIN_WINDOW_DISPOSITION_HEIGHT)));
            mainWindowDisposition.setLocationX(toInt(properties.getProperty(MAIN_WINDOW_DISPOSITION_LOCATION_X)));
            mainWindowDisposition.setLocationY(toInt(properties.getProperty(MAIN_WINDOW_DISPOSITION_LOCATION_Y)));
            // Never throws. A missing value or any text other than "true" in any case gives false.
            mainWindowDisposition.setMaximised(toBool(properties.getProperty(MAIN_WINDOW_DISPOSITION_MAXIMISED)));
            return MyOptional.of(mainWindowDisposition);
        } catch (Exception e) {
            LOGGER.warn("Fail to generate MainWindowDisposition Object");
            return MyOptional.absent();
        }
    }

    /**
     * Generates {@link Media} objects that were saved as recent files in this
     * configuration.
     *
     * @param properties Contains the configuration where the saved recent files are
     *                   kept.
     * @return A map containing media objects associated with the time they were
     * used by the user.
     */
    private static Map<Date, Media> generateRecentFilesObject(Properties properties) {
        // A missing size means no recent files. A non-numeric size throws NumberFormatException,
        // which is not caught here or in toLocalConfig.
        String sizeProperty = properties.getProperty(RECENT_FILES_SIZE);
        int size;
        if (sizeProperty == null) {
            size = 0;
        } else {
            size = toInt(sizeProperty);
        }
        Map<Date, Media> recentFiles = new TreeMap<>();
        // Indices run from 0 to size - 1. A missing date or path at any index throws, since
        // parseLong(null) and new File(null) both fail.
        for (int i = 0; i < size; i++) {
            long dateTime = toLong(properties.getProperty(RECENT_FILES_DATE + "_" + toString(i)));
            // Written as the identifier's external form, but read back here as a plain file path.
            String path = properties.getProperty(RECENT_FILES_MEDIA_ID + "_" + toString(i));
            Date date = new Date(dateTime);
            File file = new File(path);
            // Entries whose file cannot become a URL are skipped, so the map can hold fewer than
            // size entries.
            URL thumbnailUrl = generateUrl(file);
            if (thumbnailUrl != null) {
                // The file name is used for both name arguments.
                Media media = new MediaImpl(new MediaReferenceImpl(file), thumbnailUrl, file.getName(), file.getName(), false);
                // Two entries with the same millisecond collapse into one, and the higher index
                // wins.
                recentFiles.put(date, media);
            }
        }
        return recentFiles;
    }

    /**
     * Returns null instead of throwing so that the caller can skip just this entry.
     */
    private static URL generateUrl(File file) {
        try {
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            LOGGER.warn("Fail to generate Url");
            return null;
        }
    }

    /**
     * Converts a LocalConfig object into a Properties object. The LocalConfig
     * object is not validated by this method and it is assumed to correspond to a
     * valid local config.
     *
     * @param localConfig LocalConfig object to be converted into a {@link Properties}
     *                    object.
     * @return Corresponding {@link Properties} object.
     */
    static Properties fromLocalConfig(LocalConfig localConfig) {
        Properties properties = new Properties();

        // Always written, even when every other field is absent.
        properties.setProperty(VERSION, toString(localConfig.getConfigVersion()));
        generateMainWindowDispositionProperties(localConfig, properties);
        generateRecentFilesProperties(localConfig, properties);
        MyOptional<String> imageJJarFilePath = localConfig.getImageJJarFilePath();
        if (imageJJarFilePath.isPresent()) {
            properties.setProperty(IMAGE_J_PATH, imageJJarFilePath.get());
        }
        return properties;
    }

    /**
     * Generates properties for the {@link MainWindowDisposition} object and stores
     * this object in the passed properties instance.
     *
     * @param localConfig The local configuration object that contains the main window disposition.
     * @param properties  The properties object in which we will save the main window disposition.
     */
    private static void generateMainWindowDispositionProperties(LocalConfig localConfig, Properties properties) {
        MyOptional<MainWindowDisposition> mainWindowDispositionOptional = localConfig.getMainWindowDisposition();
        // An absent disposition writes no keys, so reading it back gives absent again.
        if (mainWindowDispositionOptional.isPresent()) {
            MainWindowDisposition disposition = mainWindowDispositionOptional.get();
            properties.setProperty(MAIN_WINDOW_DISPOSITION_WIDTH, toString(disposition.getWidth()));
            properties.setProperty(MAIN_WINDOW_DISPOSITION_HEIGHT, toString(disposition.getHeight()));
            properties.setProperty(MAIN_WINDOW_DISPOSITION_LOCATION_X, toString(disposition.getLocationX()));
            properties.setProperty(MAIN_WINDOW_DISPOSITION_LOCATION_Y, toString(disposition.getLocationY()));
            properties.setProperty(MAIN_WINDOW_DISPOSITION_MAXIMISED, toString(disposition.isMaximised()));
        }
    }

    /**
     * Generates the properties for the recent files.
     *
     * @param localConfig The local configuration with the recent files.
     * @param properties  The properties object in which the recent files are saved.
     */
    private static void generateRecentFilesProperties(LocalConfig localConfig, Properties properties) {
        Map<Date, Media> recentFiles = localConfig.getRecentFiles();
        int index = 0;
        // Map order sets the indices; with a TreeMap, index 0 is the oldest. Example: entries at
        // 1000 and 2000 ms give date_0=1000, date_1=2000 and size=2.
        for (Map.Entry<Date, Media> entry : recentFiles.entrySet()) {
            Media media = entry.getValue();
            String path = media.getMediaReference().getGlobalMediaIdentifier().toExternalForm();
            Date date = entry.getKey();
            long dateTime = date.getTime();
            properties.setProperty(RECENT_FILES_DATE + "_" + toString(index), toString(dateTime));
            properties.setProperty(RECENT_FILES_MEDIA_ID + "_" + toString(index), path);
            index++;
        }
        // Equals the number of pairs written above, which is the loop bound the reader uses.
        int size = recentFiles.entrySet().size();
        properties.setProperty(RECENT_FILES_SIZE, toString(size));
    }

    private static String toString(int myInt) {
        return Integer.toString(myInt);
    }

    private static String toString(boolean bool) {
        return Boolean.toString(bool);
    }

    private static String toString(long myLong) {
        return Long.toString(myLong);
    }

    /**
     * Throws NumberFormatException on null or on non-numeric text, and so does toLong.
     */
    private static int toInt(String string) {
        return Integer.parseInt(string);
    }

    private static boolean toBool(String string) {
        return Boolean.parseBoolean(string);
    }

    private static long toLong(String string) {
        return Long.parseLong(string);
    }

}
