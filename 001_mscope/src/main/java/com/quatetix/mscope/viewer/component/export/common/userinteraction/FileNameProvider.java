package com.quatetix.mscope.viewer.component.export.common.userinteraction;

import com.quatetix.mscope.viewer.component.export.common.fileformat.FileFormatCheck;

/** Decides the filename to use for a procedure using file output. */
public interface FileNameProvider {

    /** To be returned as the file name, if none is selected. */
    String NO_FILE_NAME_SELECTED = null;

    /**
     * Decides the filename to use for a procedure using file output.
     *
     * @param defaultFileName a default file name, if available.
     * @param extensionCheck the default extension.
     * @return the file name, or {@link #NO_FILE_NAME_SELECTED} if none is selected.
     */
    String getFileName(String defaultFileName, FileFormatCheck extensionCheck);
}
