package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.viewer.common.basic.ApplicationContext;

/**
 * A Component represents a modular set of user interface elements layered
 * within the Mscope Viewer.
 * 
 */
public interface Component {

  /**
   * Performs any initialisation of this Component within an
   * {@link ApplicationContext}.
   * 
   * @param applicationContext a shared container for information specific to
   *          the current application.
   * @return an {@code ApplicationInstallation} allowing this {@code
   *         Component}'s application-level installation to be configured.
   */
  ApplicationInstallation installIntoApplicationContext(
      ApplicationContext applicationContext);

  /**
   * Returns a string which uniquely identifies this component to the current
   * application.
   * 
   * @return a String which uniquely identifies this component to the current
   *         application.
   */
  String getComponentIdentifier();

  /**
   * Returns a string which names this component to the current application.
   * 
   * @return a String which names this component to the current application.
   */
  String getComponentName();
}
