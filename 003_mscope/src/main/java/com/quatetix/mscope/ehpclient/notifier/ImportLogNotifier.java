package com.quatetix.mscope.ehpclient.notifier;

import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * Notifier used to report that certain import actions have occurred. Events are reported and tied to String identifiers.
 */
public interface ImportLogNotifier {

    /**
     * Date format for persisting file notifications.
     */
    public static final String IMPORT_CSV_NAME_DATE_FORMAT = "dd-MM-yyyy_HH_mm";
    /**
     * The %s receives the date formatted with IMPORT_CSV_NAME_DATE_FORMAT.
     */
    public static final String DEFAULT_REPORT_NAME_ON_DISK_FORMAT = "IngestionImport-%s.txt";

    public static final String MESSAGE_INGESTER_MEDIA_INGESTED = "ingester.media.ingested";
    public static final String MESSAGE_INGESTER_PLUGIN_FAILED = "ingester.plugin.failed";
    public static final String MESSAGE_INGESTER_FAILED = "ingester.failed";
	public static final String MESSAGE_METADATA_VALIDATION_ATTRIBUTE_ERROR = "metadata.validation.attribute.error";
	public static final String MESSAGE_METADATA_VALIDATION_MISSINGMEDIA_ERROR = "metadata.validation.missingmedia.error";
	public static final String MESSAGE_METADATA_IMPORT_ATTRIBUTE_SUCCESS = "metadata.import.attribute.success";
	public static final String MESSAGE_METADATA_IMPORT_SUCCESS = "metadata.import.success";
	public static final String MESSAGE_METADATA_LOOSE_FILE = "metadata.loose.file";
	/**
	 * Status words written into each encoded line, chosen from the success flag.
	 */
	public static final String MESSAGE_STATUS_SUCCESS = "success";
	public static final String MESSAGE_STATUS_ERROR = "error";

    /**
     * Minute resolution: two reports written in the same minute get the same file name.
     */
    public static final SimpleDateFormat nameDateFormatter = new SimpleDateFormat(IMPORT_CSV_NAME_DATE_FORMAT);

    /**
     * ImportLogNotifierImpl records the long as a timestamp and passes params on to the line
     * encoder.
     */
    public void process(String message, String file, boolean success, long size, String... params);

    /**
     * @return Whether notifications also should be sent remotely or not.
     */
    public boolean isRemoteNotify();

    /**
     * @return whether or not writing the report file to disk is enabled.
     */
    public boolean isPersistOnDisk();

    /**
     * @return The format of the report file name on disk.
     */
    public String getPersistNameOnDiskFormat();

    /**
     * @return Whether this is a valid notifier.
     */
    public boolean isValid();

    /**
     * Generate the raw data message.
     * 
     * @return raw data of a message to be consumed by a renderer.
     */
    public String generateRawData() throws IOException;

    /**
     * Notifier that records nothing.
     */
    public static final ImportLogNotifier DO_NOTHING_NOTIFIER = new ImportLogNotifier() {
        // Drops every event, so generateRawData always has nothing to return.
        @Override
        public void process(String entityname, String item, boolean success, long timestamp, String... values) { }
        @Override
        public boolean isValid() {
            // Reports false so isValid checks treat it as no real notifier.
            return false;
        }
        @Override
        public String generateRawData() throws IOException {
            return "";
        }

        @Override
        public boolean isPersistOnDisk() {
            return false;
        }

        @Override
        public String getPersistNameOnDiskFormat() {
            return "";
        }

        @Override
        public boolean isRemoteNotify() {
            return false;
        }
    };

}
