package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import com.quatetix.mscope.common.Destroyable;

/**
 * A sidebar that can be managed (i.e., sections can be added/removed) and is destroyable.
 */
public interface ManageableSidebar extends MutableSidebar, SidebarComponent, Destroyable {
}
