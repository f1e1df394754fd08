/*
 * Chooses an output file for an image-region export. It derives a default name from the position,
 * the selection and the format's default extension, then hands that name to the plain save-dialog
 * provider.
 */
package com.quatetix.mscope.viewer.component.export.common.userinteraction;

import com.quatetix.mscope.common.provider.SettableProvider;
import com.quatetix.mscope.imaging.ImagePosition;
import com.quatetix.mscope.imaging.ImageUtil;
import com.quatetix.mscope.imaging.util.ImageSelection;
import com.quatetix.mscope.viewer.component.export.common.fileformat.FileFormatCheck;

import java.io.File;

import javax.swing.JComponent;

class UserImageRegionFileNameProviderImpl implements ImageRegionFileNameProvider {

    private final FileNameProvider delegate;

    /**
     * @param lastDirectoryUsedProvider the last directory used, if any.
     * @param contentPane the dialog parent.
     */
    UserImageRegionFileNameProviderImpl(SettableProvider<File> lastDirectoryUsedProvider, JComponent contentPane) {
        // The delegate uses the given last-directory provider, so it remembers the same directory
        // as any other provider built with that provider.
        delegate = new UserFileNameProviderImpl(lastDirectoryUsedProvider, contentPane);
    }

    public String getFileName(String defaultFileName, ImagePosition imagePosition, ImageSelection imageSelection,
                              FileFormatCheck extensionCheck) {
        return delegate.getFileName(ImageUtil.getExportFilename(
                defaultFileName, imagePosition, imageSelection, extensionCheck.getDefaultExtension()), extensionCheck);
    }
}
