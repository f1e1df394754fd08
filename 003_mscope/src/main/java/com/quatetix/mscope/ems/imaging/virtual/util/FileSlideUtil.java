package com.quatetix.mscope.ems.imaging.virtual.util;

import java.io.File;
import java.util.Date;

/**
 * This utility class provides convenience methods for generically retrieving the contents of a
 * slide file, regardless of the actual file format/extension.  
 */
public final class FileSlideUtil {

    /**
     * Returns the external ID/reference for this slide file, which is the file name without
     * its extension.
     *
     * @param slideFile
     * @return the file name without the extension
     */
    public static String getExternalReference(File slideFile) {
        // Only the last extension is removed, so "scan.tar.gz" gives "scan.tar". A name with no
        // dot is returned unchanged.
        String slideID = slideFile.getName();
        int index = slideID.lastIndexOf('.');
        if (index >= 0) {
            slideID = slideID.substring(0, index);
        }
        return slideID;
    }

    /**
     * Returns the full file name for the specified slide file. The file name has the path
     * included.
     *
     * @param slideFile
     * @return the file name
     */
    public static String getFileName(File slideFile) {
        return slideFile.getPath();
    }

    /**
     * Returns the file size of the specified slide file.
     *
     * @param slideFile
     * @return the file length, in bytes
     */
    public static long getFileSize(File slideFile) {
        return slideFile.length();
    }

    /**
     * Returns the file size of the specified directory.
     *
     * @param dir
     * @return the file length, in bytes
     */
    public static long getDirectoryTotalSize(File dir) {
        // Sums every regular file below dir, recursing into each subdirectory. An empty directory
        // gives 0.
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles also returns null on an I/O error, so an unreadable subdirectory adds 0
        // instead of failing the whole sum.
        if (files == null) {
            // Not a directory or not readable
            return size;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                size += getDirectoryTotalSize(file);
            } else {
                size += getFileSize(file);
            }
        }
        return size;
    }

    /**
     * Returns the last-modified date of the specified slide file, which is used as the scanned date.
     *
     * @param slideFile
     * @return the scanned (last-modified) date
     */
    public static Date getScannedDate(File slideFile) {
        // File.lastModified returns 0 for a missing file, which gives the epoch as the scanned
        // date rather than an error.
        return new Date(slideFile.lastModified());
    }
}
