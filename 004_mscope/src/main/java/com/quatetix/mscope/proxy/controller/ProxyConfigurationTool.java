/*
 * Runs a proxy settings dialog. The dialog is filled from the stored proxy configuration, and the
 * edited result is written back only when the dialog's validation passes. The dialog reports
 * button presses as action commands, which actionPerformed dispatches. lastAction records whether
 * the dialog was last closed by saving or cancelling.
 */
package com.quatetix.mscope.proxy.controller;

import shared.ProxyConfig;
import shared.ProxyConfigStore;

import com.quatetix.mscope.proxy.ui.ProxySettingsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;


public class ProxyConfigurationTool implements ActionListener {
	
	private static final Logger logger = Logger.getLogger(ProxyConfigurationTool.class);
	
	private ProxySettingsDialog settingsDialog;
	/**
	 * Starts as CANCEL, so a tool whose dialog never saved reports CANCEL.
	 */
	private LastAction lastAction = LastAction.CANCEL;
	
	public enum LastAction {
		SAVE,
		CANCEL
	}
	
	
	/**
	 * The constructor only wires the dialog to this listener; start must be called to load the
	 * configuration and show it.
	 */
	public ProxyConfigurationTool() {
		settingsDialog = new ProxySettingsDialog();
		settingsDialog.setActionListener(this);
	}
	
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		
		String action = ae.getActionCommand();
		
		// The four command strings must match those the dialog sends; any other command throws
		// IllegalStateException.
		if(action.equals("SAVE_ACTION")) {
			saveSettings();
			
		} else if (action.equals("CANCEL_ACTION")) {
			cancelSettings();
			
		} else if(action.equals("COPY_SETTINGS_ACTION")) {
			settingsDialog.copySettings();
			
		} else if (action.equals("USE_SYSTEM_SETTINGS_ACTION")) {
			settingsDialog.useSystemSettings();
			
		} else {
			throw new IllegalStateException("Unkwown action command" + action);
		}
	}

	
	
	public void start() {
		logger.debug("Starting Proxy Configuration Tool");

		ProxyConfig config = ProxyConfigStore.load();
		settingsDialog.setProxyConfig(config);
		settingsDialog.setVisible(true);
	}
	
	
	private void saveSettings() {
		
		
		// On failed validation nothing is stored, the dialog stays open and lastAction is left as
		// it was.
		if(settingsDialog.validateSettings()) {
			ProxyConfigStore.save(settingsDialog.getProxyConfig());
			
			lastAction = LastAction.SAVE;
			closeDialog();
		}
	}
	
	private void cancelSettings() {
		lastAction = LastAction.CANCEL;
		closeDialog();
	}
	
	private void closeDialog() {
		settingsDialog.setVisible(false);
		settingsDialog.dispose();
	}

  public static void main(String[] args) {
    new ProxyConfigurationTool().start();
  }

	public LastAction getLastAction() {
		return lastAction;
	}
}
