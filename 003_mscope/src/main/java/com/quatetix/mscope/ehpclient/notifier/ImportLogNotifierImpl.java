/*
 * Collects import log lines in memory and turns them into a report on demand. process encodes each
 * event through ImportLogFormatter and queues it unless the same message and file pair has already
 * been reported. generateRawData joins the queue into one text block, moves every queued pair into
 * the ignore list and, when enabled, writes the text to a time-stamped file in the scan directory.
 * The queue and the ignore list are plain instance lists shared by these methods without
 * synchronization.
 */
package com.quatetix.mscope.ehpclient.notifier;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ehpclient.notifier.formatting.ImportLogFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Encapsulation of a notification.
 */
public class ImportLogNotifierImpl implements ImportLogNotifier {

    private String scanDirectory;
    private boolean remoteNotify = false;
    private boolean persistOnDisk = false;
    private String persistNameOnDiskFormat;

    /**
     * Encoded lines from process waiting for the next generateRawData; it may hold the same
     * message and file more than once.
     */
    private List<String> unProcessedLines = new ArrayList<String>();
    /**
     * Keys of the form message;file for lines already returned in a report; nothing here ever
     * clears it, so it grows for the life of the notifier.
     */
    private List<String> ignoredMedia = new ArrayList<String>();

    public ImportLogNotifierImpl(String scanDirectory, boolean persistOnDisk, String persistNameOnDiskFormat, boolean remoteNotify) {
    	this.scanDirectory = scanDirectory;
        this.remoteNotify = remoteNotify;
        this.persistOnDisk = persistOnDisk;
        this.persistNameOnDiskFormat = persistNameOnDiskFormat;
    }

    /**
     * Creates a notifier for the given directory with the settings of another notifier.
     * 
     * @param nc source of the settings.
     */
    public ImportLogNotifierImpl(String scanDirectory, ImportLogNotifier nc) {
    	// Copies only the configuration; the pending and ignored lists start empty.
    	this.scanDirectory = scanDirectory;
        this.remoteNotify = nc.isRemoteNotify();
        this.persistOnDisk = nc.isPersistOnDisk();
        this.persistNameOnDiskFormat = nc.getPersistNameOnDiskFormat();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public String generateRawData() throws IOException {
    	String txtMessages = "";
    	// With nothing queued the method returns an empty string and writes no file.
    	if (unProcessedLines.isEmpty() == false) {
    		txtMessages = combineLines();
    		// Must come after combineLines, because it clears the queue that combineLines reads.
    		addToIgnore();
	        if (persistOnDisk) {
	            persist(txtMessages);
	        }
    	}
        
        return txtMessages;
    }

    /**
     * Persists the messages to a file named after the configured file name format.
     */
    public void persist(String messages) throws IOException {
        // An empty report writes no file.
        if (!StringUtils.isEmpty(messages)) {
            String nameFormat = DEFAULT_REPORT_NAME_ON_DISK_FORMAT;
            // A null or empty configured format falls back to the default, whose %s slot receives
            // the current time in dd-MM-yyyy_HH_mm form.
            if (!StringUtils.isEmpty(persistNameOnDiskFormat)) {
                nameFormat = persistNameOnDiskFormat;
            }
            // The directory passes through fixDirPath before the file name is appended, and the
            // timestamp comes from the static formatter declared on the interface.
            File reportFile = new File(FileUtil.fixDirPath(this.scanDirectory) + String.format(nameFormat, nameDateFormatter.format(new Date())));
            FileUtil.writeFileContentsToDisk(reportFile, ImportLogFormatter.formatLines(messages));
        }
    }

    @Override
    public void process(String message, String file, boolean success, long timestamp, String... parameters) {
    	// Duplicates are filtered only against pairs already reported, not against lines still
    	// queued; the success flag picks the status word success or error.
    	if (isProcessed(message, file) == false) {
	    	String status = success ? MESSAGE_STATUS_SUCCESS : MESSAGE_STATUS_ERROR;
	    	unProcessedLines.add(ImportLogFormatter.encodeLine(message, file, status, timestamp, parameters));
    	}
    }

    @Override
    public boolean isPersistOnDisk() {
        return persistOnDisk;
    }

    @Override
    public String getPersistNameOnDiskFormat() {
        return persistNameOnDiskFormat;
    }

    @Override
	public boolean isRemoteNotify() {
		return remoteNotify;
	}
    
    private boolean isProcessed(String message, String file) {
    	// Builds the same key that addToIgnore stores: message ingester.failed with file a.jpg
    	// gives ingester.failed;a.jpg.
    	return ignoredMedia.contains(String.format("%s%s%s", message, ";", file));
    }
    
    private void addToIgnore() {
    	for (String line : unProcessedLines) {
    		// Assumes each encoded line starts with the message and the file separated by
    		// semicolons, matching the key that isProcessed looks up.
    		String[] values = line.split(";");
    		String message = values[0];
    		String filename = values[1];
    		String ignored = String.format("%s%s%s", message, ";", filename);
    		ignoredMedia.add(ignored);
    	}
    	// Clearing the queue keeps the next report from repeating lines already returned.
    	unProcessedLines.clear();
    }
    
    private String combineLines() {
    	StringBuilder notifications = new StringBuilder();
    	for (String line : unProcessedLines) {
    		// Every line ends with a carriage return, so three queued lines give one string of
    		// three carriage-return-terminated segments.
    		notifications.append(String.format("%s%s", line, "\r"));
    	}
    	return notifications.toString();
    }
}
