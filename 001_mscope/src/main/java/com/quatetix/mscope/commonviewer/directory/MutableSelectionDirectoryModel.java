package com.quatetix.mscope.commonviewer.directory;

import java.io.File;

/**
 * Directory selection model. Holds current directory.
 *
 */
public interface MutableSelectionDirectoryModel extends SelectionDirectoryModel {

    /**
     * Update model with new directory.
     *
     * @param directory New directory.
     */
    void setDirectory(File directory);

}
