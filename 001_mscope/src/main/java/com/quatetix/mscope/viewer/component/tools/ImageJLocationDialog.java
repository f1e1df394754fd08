/*
 * Makes sure a usable ImageJ jar location exists, using Swing dialogs to ask the user for a
 * directory until an existing path is found or the user gives up. validateImageJInstallation loops
 * over a candidate file. It starts from the configured path, asks whether to continue when the
 * file is missing, and turns a chosen directory into a jar file through ImageJProcess. A valid
 * path that differs from the configured one is saved and confirmed. The message strings are
 * resolved through TranslationUtil once, when the class is initialized.
 */
package com.quatetix.mscope.viewer.component.tools;

import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ImageJLocationDialog {

	public static String IMAGEJ_DIALOG_TITLE =
		TranslationUtil.getMessage("imagej.dialog.title");
	public static String IMAGEJ_LOCATION_DIALOG_TITLE =
		TranslationUtil.getMessage("imagej.dialog.title.location");
	public static String CONFIGURATION_COMPLETE_DIALOG_MESSAGE =
		TranslationUtil.getMessage(
			"imagej.dialog.message.configuration_complete");
	public static String IS_INSTALLED_DIALOG_MESSAGE =
		TranslationUtil.getMessage("imagej.dialog.message.is_installed");
	public static String CANT_CONTINUE_WITHOUT_IMAGEJ_MESSAGE =
		TranslationUtil.getMessage(
			"imagej.dialog.message.cant_continue_without_imagej");

	/**
	 * Validate the installation of ImageJ. If ImageJ is not installed or cannot
	 * be found, prompt the user to find it. After validation, store result to
	 * config
	 * @param parent the parent component
	 * @return true if ImageJ exists or is successfully set up, false otherwise
	 */
	public static boolean validateImageJInstallation(JComponent parent) {
		File fileFromConfig = ImageJProcess.getImageJJarFilePathFromConfig();
		File file = fileFromConfig;
		// The loop ends only by returning. After the first pass, file is never null, so a chosen
		// directory lacking the jar leads to the bad-path dialog on the next pass.
		while (true) {
			boolean pathIsValid = isPathIsValid(file);
			if (pathIsValid) {
				// A configured path that is already valid is neither saved again nor announced.
				if (fileHasChanged(fileFromConfig, file)) {
					ImageJProcess.saveImageJJarFilePathToConfig(file);
					// Notify the user once the new location has been stored
					showConfigurationCompleteDialog(parent);
				}
				return true;
			}
			if (file == null) {
				// No location configured yet, ask if ImageJ is installed
				boolean continueOptionSelected = showIsInstalledDialog(parent);
				if (!continueOptionSelected) {
					showCantContinueDialog(parent);
					return false;
				}
			}
			else if (!file.exists()) {
				// The configured location does not exist
				boolean continueOptionSelected = showBadPathDialog(parent, file);
				if (!continueOptionSelected) {
					showCantContinueDialog(parent);
					return false;
				}
			}
			String directoryPath = showImageJLocationDialog(parent);
			// Cancelling or closing the chooser returns false without showing the can't-continue
			// warning.
			if (directoryPath == null) {
				return false;
			}
			// This only builds the jar file inside the chosen directory; the next pass of the loop
			// checks whether it exists.
			file = ImageJProcess.getJarFileAtDirectory(directoryPath);
		}
	}

	private static void showCantContinueDialog(JComponent parent) {
		JOptionPane.showMessageDialog(parent, CANT_CONTINUE_WITHOUT_IMAGEJ_MESSAGE,
			IMAGEJ_DIALOG_TITLE, JOptionPane.WARNING_MESSAGE);
	}

	private static void showConfigurationCompleteDialog(JComponent parent) {
		JOptionPane.showMessageDialog(parent, CONFIGURATION_COMPLETE_DIALOG_MESSAGE,
			IMAGEJ_DIALOG_TITLE, JOptionPane.INFORMATION_MESSAGE);
	}

	private static boolean showIsInstalledDialog(JComponent parent) {
		int result = JOptionPane.showConfirmDialog(parent,
			IS_INSTALLED_DIALOG_MESSAGE, IMAGEJ_DIALOG_TITLE, JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE);
		return result == JOptionPane.YES_OPTION;
	}

	private static boolean showBadPathDialog(JComponent parent, File file) {
		// The message is filled with the parent directory of the missing file and the expected jar
		// file name.
		String message =
			TranslationUtil.getMessage("imagej.dialog.message.bad_path", file
				.getParent(), ImageJProcess.IMAGE_J_FILENAME);

		int result = JOptionPane.showConfirmDialog(parent, message,
			IMAGEJ_DIALOG_TITLE, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
		return result == JOptionPane.YES_OPTION;
	}

	/**
	 * Returns the absolute path of the chosen directory, or null when the dialog is not approved.
	 */
	private static String showImageJLocationDialog(JComponent parent) {
		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setDialogTitle(IMAGEJ_LOCATION_DIALOG_TITLE);
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int dialogOption = jFileChooser.showOpenDialog(parent);
		if (dialogOption == JFileChooser.APPROVE_OPTION) {
			File selectedDir = jFileChooser.getSelectedFile();
			return selectedDir.getAbsolutePath();
		}
		return null;
	}

	/**
	 * A null file counts as invalid; otherwise the result is File.exists.
	 */
	private static boolean isPathIsValid(File file) {
		if (file == null) {
			return false;
		}
		return file.exists();
	}

	/**
	 * This is called only with a valid, non-null file. A missing configured file counts as a
	 * change, and otherwise the two are compared by absolute path.
	 */
	private static boolean fileHasChanged(File fileFromConfig, File file) {
		if (fileFromConfig == null) {
			return true;
		}
		return !file.getAbsolutePath().equals(fileFromConfig.getAbsolutePath());
	}

}
