package com.quatetix.mscope.viewer.component.export.common.userinteraction;

import com.quatetix.mscope.imaging.ImagePosition;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.component.export.common.fileformat.FileFormatCheck;

/** File name provider, for image region procedures. */
public interface ImageRegionFileNameProvider {

    /**
     * Decides the filename to use for a procedure using file output.
     *
     * @param defaultFileName a default file name.
     * @param imagePosition the current image position.
     * @param imageSelection the current image selection.
     * @param extensionCheck the default extension.
     * @return the file name, or {@link FileNameProvider#NO_FILE_NAME_SELECTED} if none is selected.
     */
    String getFileName(String defaultFileName, ImagePosition imagePosition, ImageSelection imageSelection,
                       FileFormatCheck extensionCheck);
}
