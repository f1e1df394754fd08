/*
 * Connects the sidebar lifecycle interface to a mutable sidebar model and its view. Each added
 * section goes into both, while the default section and visibility are handled by the model alone.
 */
package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.MutableSidebarModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.model.SidebarSectionModel;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.MutableSidebar;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.SidebarContent;
import com.quatetix.mscope.viewer.lifecycle.SidebarManager;

class SidebarManagerImpl implements SidebarManager {
  private MutableSidebarModel sidebarModel;
  private MutableSidebar sidebar;

  SidebarManagerImpl(
    MutableSidebarModel sidebarModel,
    MutableSidebar sidebar
  ) {
    this.sidebarModel = sidebarModel;
    this.sidebar = sidebar;
  }

  @Override
  public Uninstaller addSection(
    SidebarSectionModel sectionModel,
    SidebarContent component
  ) {
    // The view is checked before either add, so a missing view leaves the model untouched.
    if (sidebar == null) {
      throw new RuntimeException("Sidebar has not been set yet.");
    }

    // The model is updated first, then the view under the same section identifier; both
    // uninstallers go into one Delegator returned to the caller.
    return new Uninstaller.Delegator(
      sidebarModel.addSection(sectionModel),
      sidebar.addSection(sectionModel.getIdentifier(), component)
    );
  }

  @Override
  public void setDefaultSection(String id) {
    sidebarModel.setActiveSection(id);
  }

  @Override
  public boolean isVisible() {
    return sidebarModel.isVisible();
  }

  /**
   * Takes no argument and only ever sets visibility to true.
   */
  @Override
  public void setVisible() {
    sidebarModel.setVisible(true);
  }
}
