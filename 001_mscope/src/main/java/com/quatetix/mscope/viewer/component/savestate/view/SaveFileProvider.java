/*
 * Asks the user for a target file plus a title and description in a save dialog, then hands all
 * three to a Client as a Tuple3. The side panel is pre-filled from the metadata the Provider
 * returns when doWithClient runs. The chooser loop adds the .msv suffix and confirms overwrites
 * before the client is called.
 */
package com.quatetix.mscope.viewer.component.savestate.view;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.ClientRunner;
import com.quatetix.mscope.common.datatypes.Tuple3;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.commonviewer.common.view.SwingUtils;
import com.quatetix.mscope.viewer.component.savestate.ViewerStateMetaData;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SaveFileProvider implements ClientRunner<Tuple3<File, String, String>> {
    private final String title;
    private final Provider<ViewerStateMetaData> metaDataProvider;

    public SaveFileProvider(String title, Provider<ViewerStateMetaData> metaDataProvider) {
        this.title = title;
        this.metaDataProvider = metaDataProvider;
    }

    @Override
    public void doWithClient(final Client<Tuple3<File, String, String>> fileClient) {
        SwingUtils.doOnSwingEventThread(new Runnable() {
            @Override
            public void run() {
                JFileChooser fileChooser = createFileChooser();
                fileChooser.setDialogTitle(title);
                fileChooser.setMultiSelectionEnabled(false);

                // Metadata is fetched once per dialog. The accessory holds the edited text that is
                // read back after the loop.
                ViewerStateSaveDialogAccessory accessory = createAccessory(metaDataProvider.getValue());
                fileChooser.setAccessory(accessory);

                File file = null;
                // Loops so that a declined overwrite reopens the chooser. Cancelling at any point
                // ends the loop with file still null, and then the client is not called.
                while (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                    file = fileChooser.getSelectedFile();

                    // check extension
                    if (!file.getName().endsWith(".msv")) {
                        // Appends the suffix in the same directory, e.g. scene becomes scene.msv;
                        // a name already ending in .msv is kept as is.
                        file = new File(file.getParentFile(), file.getName() + ".msv");
                    }

                    // ask user if existing file should be overwritten
                    if (file.exists() && askOverwriteConfirmation(file) != JOptionPane.YES_OPTION) {
                        file = null;
                    }

                    if (file != null)
                        break;
                }

                if (file != null) {
                    fileClient.doWith(new Tuple3<>(file, accessory.getTitle(), accessory.getDescription()));
                }
            }
        });
    }

    protected JFileChooser createFileChooser() {
        return new JFileChooser();
    }

    protected ViewerStateSaveDialogAccessory createAccessory(ViewerStateMetaData currentViewerState) {
        return new ViewerStateSaveDialogAccessoryImpl(currentViewerState);
    }

    /**
     * Returns the JOptionPane result; only YES_OPTION lets the save go ahead, so NO or closing the
     * box reopens the chooser.
     */
    protected int askOverwriteConfirmation(final File file) {
        return JOptionPane.showConfirmDialog(
                null,
                TranslationUtil.getMessage("viewer.savestate.file.save.dialog.overwrite.text", file.getName()),
                TranslationUtil.getMessage("viewer.savestate.file.save.dialog.overwrite.title"),
                JOptionPane.YES_NO_OPTION);
    }
}
