package com.quatetix.mscope.proxy.controller;

import com.quatetix.mscope.proxy.model.ProxySettings;
import com.quatetix.mscope.proxy.settingsmanager.ProxySettingsManager;
import com.quatetix.mscope.proxy.ui.ProxySettingsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

/**
 * The Proxy Configuration Tool which loads an editable dialog
 */
public class ProxyConfigurationTool implements ActionListener {
	private static final Logger LOGGER = Logger.getLogger(ProxyConfigurationTool.class);

	private ProxySettingsDialog proxySettingsDialog;
	/**
	 * Starts as CANCEL, so closing the dialog without saving reports CANCEL.
	 */
	private LastAction lastAction = LastAction.CANCEL;

	public ProxyConfigurationTool() {
		proxySettingsDialog = new ProxySettingsDialog();
		// The dialog's buttons report back through actionPerformed with the command strings below.
		proxySettingsDialog.setActionListener(this);
	}


	public void actionPerformed(ActionEvent e) {
		// A null command throws NullPointerException, and an unknown one throws
		// IllegalStateException.
		String action = e.getActionCommand();
		if(action.equals("SAVE_ACTION")) {
			saveAndClose();
		} else if (action.equals("CANCEL_ACTION")) {
			cancelAndClose();
		} else if (action.equals("COPY_SETTINGS_ACTION")) {
			proxySettingsDialog.copySettings();
		} else if (action.equals("USE_SYSTEM_SETTINGS_ACTION")) {
			proxySettingsDialog.toggleUseSystemSettings();
		} else {
			throw new IllegalStateException("Unkwown action command" + action);
		}
	}


	/**
	 * Populates the UI fields with the current settings and displays
	 * them to the user. User events are handled by the actionPerformed method.
	 */
	public void displayDialog() {
		LOGGER.debug("Starting Proxy Configuration Tool");
		// Settings are reloaded every time the dialog is shown, so the fields match what was last
		// saved.
		ProxySettings settings = ProxySettingsManager.loadSettings();
		proxySettingsDialog.setSettingsIntoUI(settings);
		proxySettingsDialog.setVisible(true);
	}

	/**
	 * Gets the settings from the UI, and attempts to save them. If any fields are invalid,
	 * the changes are not made and the dialog stays open.
	 */
	private void saveAndClose() {
		// Try to save updated proxy settings
		boolean valid = proxySettingsDialog.validateInput();
		// On invalid input nothing is saved, lastAction keeps its previous value and the dialog
		// stays open.
		if (valid) {
			ProxySettings settings = proxySettingsDialog.getSettingsFromUI();
			ProxySettingsManager.saveSettings(settings);
			// Set only after saveSettings returns without throwing.
			lastAction = LastAction.SAVE;

			// Only close the dialog on success
			close();
		}
	}

	/**
	 * Closes the proxy settings dialog without saving any changes
	 */
	private void cancelAndClose() {
		lastAction = LastAction.CANCEL;
		close();
	}

	/**
	 * Only closes the dialog, doesn't set the lastAction field: that's
	 * up the calling code.
	 */
	private void close() {
		proxySettingsDialog.setVisible(false);
		proxySettingsDialog.dispose();
	}


	public enum LastAction { SAVE, CANCEL }

	/**
	 * Returns the last action that the user performed in the dialog: whether the
	 * user saved changes to the settings, or cancelled the changes.
	 * @return The last action the user performed in the dialogue.
	 */
	public LastAction getLastAction() {
		return lastAction;
	}

	/**
	 * Provides a main for running the ProxyConfigurationTool directly
	 */
	public static void main(String[] args) {
		new ProxyConfigurationTool().displayDialog();
	}
}
