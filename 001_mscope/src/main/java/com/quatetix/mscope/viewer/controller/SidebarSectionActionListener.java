package com.quatetix.mscope.viewer.controller;

import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Changes the active sidebar when one of the section buttons is clicked. If the clicked button is
 * already active, the sidebar visibility is toggled, otherwise the clicked section is shown.
 */
public class SidebarSectionActionListener implements ActionListener {

	/**
	 * The sidebar section ID corresponding to this button.
	 */
	private String buttonID;

	/**
	 * The model storing the state of the sidebar.
	 */
	private SidebarModel sidebarModel;

	/**
	 * Constructor.
	 * 
	 * @param buttonID The ID of the button this action listener is attached to.
	 * @param sidebarModel The model where the state of the sidebar is stored.
	 */
	public SidebarSectionActionListener(String buttonID, SidebarModel sidebarModel) {
		this.buttonID = buttonID;
		this.sidebarModel = sidebarModel;
	}

	/**
	 * Handles the button click event.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Choosing a different section always opens the sidebar. Only a repeated click on the
		// active section can close it.
		if (this.isButtonActive()) {
			// The clicked button is the same as the currently active section,
			// so only toggle the visibility
			this.sidebarModel.setVisible(!this.sidebarModel.isVisible());
		} else {
			// Set the clicked button active
			this.sidebarModel.setActiveSection(buttonID);
			// Make the sidebar visible
			this.sidebarModel.setVisible(true);
		}
	}

	/**
	 * Whether the button is currently active.
	 * 
	 * @return Returns true if this button is currently active.
	 */
	private boolean isButtonActive() {
		// equals is called on the button ID, so a null active section gives false. A null button
		// ID would throw here.
		return this.buttonID.equals(this.sidebarModel.getActiveSection());
	}
}
