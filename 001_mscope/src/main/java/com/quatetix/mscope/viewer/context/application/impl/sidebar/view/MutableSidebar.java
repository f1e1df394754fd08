/*
 * Contract for a sidebar whose sections are added under a string id and later undone through the
 * returned Uninstaller.
 */
package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import com.quatetix.mscope.common.Uninstaller;

public interface MutableSidebar extends Sidebar {
    Uninstaller addSection(String id, SidebarContent component);
}
