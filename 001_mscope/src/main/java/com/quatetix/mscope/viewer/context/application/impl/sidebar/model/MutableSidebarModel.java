package com.quatetix.mscope.viewer.context.application.impl.sidebar.model;

import com.quatetix.mscope.common.Uninstaller;

/**
 * Write access to the sidebar. Callers keep the returned Uninstaller to take the section away
 * again.
 */
public interface MutableSidebarModel extends SidebarModel
{
	/**
	 * Add a new section to the sidebar model.
	 */
	Uninstaller addSection(SidebarSectionModel sectionModel);
}
