/*
 * Asks the user for an output file through a Swing save dialog that opens in the last directory
 * used, with the default name preselected. It keeps asking until a file is accepted or the dialog
 * is cancelled. The chosen file passes through the format check before use, and an existing file
 * needs a confirmed overwrite. The parent directory of the accepted file is stored for the next
 * dialog.
 */
package com.quatetix.mscope.viewer.component.export.common.userinteraction;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.provider.SettableProvider;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.export.common.fileformat.FileFormatCheck;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/** Decides the filename to use for a procedure using file output. */
public class UserFileNameProviderImpl implements FileNameProvider {

    private final SettableProvider<File> lastDirectoryUsedProvider;
    private final JComponent contentPane;

    /**
     * @param lastDirectoryUsedProvider the last directory used, if any.
     * @param contentPane the dialog parent.
     */
    UserFileNameProviderImpl(SettableProvider<File> lastDirectoryUsedProvider, JComponent contentPane) {
        this.lastDirectoryUsedProvider = lastDirectoryUsedProvider;
        this.contentPane = contentPane;
    }

    public String getFileName(String defaultFileName, FileFormatCheck extensionCheck) {
        // initialization, if necessary
        JFileChooser jFileChooser = new JFileChooser();
        File lastDirectoryUsed = lastDirectoryUsedProvider.getValue();
        // A remembered directory that no longer exists is ignored, which leaves the chooser on its
        // own default directory.
        if (lastDirectoryUsed != null && lastDirectoryUsed.exists()) {
            jFileChooser.setCurrentDirectory(lastDirectoryUsed);
        }

        // set the default file name, if any
        if (!StringUtils.isEmpty(defaultFileName)) {
            jFileChooser.setSelectedFile(new File(defaultFileName));
        }

        // loops until getting a valid file or the dialog is cancelled
        File file = null;
        while (jFileChooser.showSaveDialog(contentPane) == JFileChooser.APPROVE_OPTION) {
            // The existence test and the returned path both use the file that the format check
            // returns, not the raw selection.
            file = extensionCheck.applyCheck(jFileChooser.getSelectedFile());
            if (file.exists()) {
                if (askOverwriteConfirmation(file) != JOptionPane.YES_OPTION) {
                    // Declining or closing the confirmation reopens the save dialog with the same
                    // chooser state.
                    file = null;    // try again
                }
            }

            if (file != null) {
                break;
            }
        }

        // returns the file name, if any
        if (file != null) {
            lastDirectoryUsedProvider.setValue(file.getParentFile());
            return file.getAbsolutePath();
        }
        // Cancelling leaves the remembered directory unchanged and returns null, the same value as
        // NO_FILE_NAME_SELECTED.
        return null;
    }

    private int askOverwriteConfirmation(File file) {
        String title = TranslationUtil.getMessage("viewer.snapshot.file.exists.title");
        String msg = TranslationUtil.getMessage("viewer.snapshot.file.exists.msg", file.getAbsolutePath());
        String yes = TranslationUtil.getMessage("viewer.snapshot.file.exists.yes");
        String no = TranslationUtil.getMessage("viewer.snapshot.file.exists.no");

        Object[] options = { yes, no };
        // With custom labels the dialog returns the option's index, so index 0 (yes) equals
        // YES_OPTION; the second option, no, is preselected.
        return JOptionPane.showOptionDialog(contentPane, msg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
            null, options, options[1]);
    }
}
