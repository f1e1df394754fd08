/*
 * Asks the user for one file to save to, then hands that file to a client, running on the Swing
 * event thread through SwingUtils.doOnSwingEventThread. A save dialog, filtered to a single
 * extension, opens again and again until the user cancels or picks a name that is either new or
 * confirmed for overwrite. The extension is added when it is missing. The client is called only
 * once a file is settled on, so a cancel leaves it untouched.
 */
package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.Client;
import com.quatetix.mscope.common.ClientRunner;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class SaveToFileClientRunner implements ClientRunner<File> {

	public SaveToFileClientRunner(String dialogTitle, String fileTypeDescription, String fileExtension,
			Component parent) {
		this.dialogTitle = dialogTitle;
		this.fileTypeDescription = fileTypeDescription;
		this.fileExtension = fileExtension;
		this.parent = parent;
	}

	@Override
	public void doWithClient(final Client<File> fileClient) {
		SwingUtils.doOnSwingEventThread(new Runnable() {
			@Override
			public void run() {
				JFileChooser fileChooser = new JFileChooser();
				fileChooser.setDialogTitle(dialogTitle);
				fileChooser.setMultiSelectionEnabled(false);
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setFileFilter(new FileFilter() {
					@Override
					public boolean accept(File f) {
						// Directories stay listed so the user can navigate. The name test is a
						// case-sensitive suffix match.
						return f.isDirectory() || f.getName()
												   .endsWith(fileExtension);
					}

					@Override
					public String getDescription() {
						return fileTypeDescription + " (*" + fileExtension + ")";
					}
				});

				File file = null;
				// Each pass reopens the dialog. For example, typing "report" with extension ".csv"
				// becomes "report.csv". Declining to overwrite an existing file sets file to null
				// and loops back.
				while (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
					file = fileChooser.getSelectedFile();
					if (!file.getName()
							 .endsWith(fileExtension)) {
						file = new File(file.getParentFile(), file.getName() + fileExtension);
					}
					if (file.exists()) {
						if (askOverwriteConfirmation(file) != JOptionPane.YES_OPTION) {
							file = null;
						}
					}
					if (file != null) {
						break;
					}
				}

				if (file != null) {
					fileClient.doWith(file);
				}
			}
		});
	}

	protected int askOverwriteConfirmation(File file) {
		return JOptionPane.showConfirmDialog(null,
				TranslationUtil.getMessage("viewer.save.dialog.overwrite.text", file.getName()),
				TranslationUtil.getMessage("viewer.save.dialog.overwrite.title"), JOptionPane.YES_NO_OPTION);
	}

	private final String dialogTitle;
	private final String fileTypeDescription;
	private final String fileExtension;
	private final Component parent;

}
