/*
 * Defines a viewport component that installs itself into an image display context and can be
 * uninstalled, and supplies a shared placeholder instance.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

/**
 * A {@link ComponentElement} with uninstaller.
 */
public interface ViewportInstallation extends ComponentElement, Uninstaller
{
  /**
   * Placeholder viewport: installing it yields the no-op image display installation, it reports
   * fixed identifier and name strings, and its completion and uninstall callbacks do nothing.
   */
  public static final ViewportInstallation NO_VIEWPORT_INSTALLATION = new ViewportInstallation()
  {
    @Override
    public ImageDisplayInstallation installIntoImageDisplayContext(
        ViewerImageDisplayContext imageDisplayContext)
    {
      // The context is ignored, so every install returns the same shared instance.
      return ImageDisplayInstallation.NO_IMAGE_DISPLAY_INSTALLATION;
    }

    @Override
    public String getComponentIdentifier()
    {
      return "nocomponent";
    }

    @Override
    public String getComponentName()
    {
      return "No component";
    }

    @Override
    public void installationComplete()
    {
      // Empty
    }

    @Override
    public void uninstall()
    {
      // Empty
    }
  };

  /**
   * Installs a component into a context.
   * @param imageDisplayContext Context to install into.
   */
  public ImageDisplayInstallation installIntoImageDisplayContext(
      ViewerImageDisplayContext imageDisplayContext);
}
