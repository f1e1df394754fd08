package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * The FileSlide indicates that the implementing slide
 * is associated with a file.
 */
public interface FileSlide {
    /**
     * Returns the file handle associated with the slide instance.
     * May be null if assigned not called.
     *
     * @return file handle
     */
    File getSlideFile();

    /**
     * Returns the size of the storage associated with the slide
     * instance.
     *
     * @return storage size
     */
    long storageSize() throws MScopeException, IOException;


    /**
     * Return the file filename associated with the slide instance.
     * May be null if assigned not called.
     *
     * @return file filename
     * @throws MScopeException -
     */
    String getFileName() throws MScopeException;

    /**
     * Returns the file size associated with the slide instance.
     *
     * @return file size
     * @throws MScopeException -
     */
    long getFileSize() throws MScopeException;


    /**
     * Like getSlideFile and getExternalReference, this declares no checked exception, unlike the
     * file name and size getters.
     */
    Date getScannedDate();

    /**
     * Returns externally defined reference
     *
     * @return external reference
     */
    String getExternalReference();

    /**
     * Sets the file handle associated with the slide instance.
     */
    void setSlideFile(File slideFile);
}
