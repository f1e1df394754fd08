package com.quatetix.mscope.viewer.lifecycle;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;

/**
 * Controlling the state of the sidebar.
 */
public interface SidebarManager {
	/**
	 * Adds a sidebar section to the sidebar.
	 * 
	 * @param sectionModel The model used for the header button.
	 * @param view The content to show in the expanded form.
	 * @return Returns an uninstaller which removes the section when called.
	 */
	Uninstaller addSection(SidebarSectionModel sectionModel, SidebarContent view);
	
	/**
	 * Sets the default section for the sidebar.
	 * 
	 * @param id The ID of the section to set as active.
	 */
	void setDefaultSection(String id);
	
	/**
	 * Whether the sidebar is visible. 
	 * 
	 * @return Returns true if the sidebar is expanded.
	 */
	boolean isVisible();
	
	/**
	 * Open/expand the sidebar menu.
	 */
	void setVisible();
	
}
