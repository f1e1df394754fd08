package com.quatetix.mscope.viewer.controller;

import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Toggles the visibility of the sidebar when the corresponding button is pressed.
 */
public class SidebarOpenCloseActionListener implements ActionListener {
	/**
	 * The model storing the state of the sidebar.
	 */
	private SidebarModel sidebarModel;

	/**
	 * Constructor.
	 * 
	 * @param sidebarModel The model which stores the state of the sidebar.
	 */
	public SidebarOpenCloseActionListener(SidebarModel sidebarModel) {
		this.sidebarModel = sidebarModel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The new state is derived from the model's current flag, not from the event, so repeated
		// clicks alternate between open and closed.
		this.sidebarModel.setVisible(!this.sidebarModel.isVisible());
	}
}
