package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.viewer.common.basic.ViewportContext;

/**
 * 
 * A simple installation of components which act purely on the application
 * level.
 * 
 */

public class ApplicationOnlyInstallation
    extends AbstractApplicationInstallation {

  public ApplicationOnlyInstallation(Component component) {
    super(component);
  }

  /**
   * Final, so subclasses cannot add viewport work; every viewport gets the shared
   * NO_VIEWPORT_INSTALLATION.
   */
  @Override
  protected final ViewportInstallation doInstallIntoViewportContext(
      ViewportContext viewportContext) {
    return ViewportInstallation.NO_VIEWPORT_INSTALLATION;
  }
}
