/*
 * Base class for secondary image display installations whose media and slide callbacks all do
 * nothing, so subclasses override only the ones they need.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

public abstract class SimpleSecondaryImageDisplayInstallation extends AbstractComponentElement
    implements SecondaryImageDisplayInstallation
{
  protected SimpleSecondaryImageDisplayInstallation(Uninstaller... uninstallers)
  {
    // Each given uninstaller is passed to u in argument order; with no arguments the loop does not
    // run.
    for (Uninstaller uninstaller : uninstallers)
    {
      u(uninstaller);
    }
  }

  @Override
  public void openMedia(Media media)
  {

  }

  @Override
  public void prepareSlide(MediaReference mediaReference)
  {

  }

  @Override
  public void openSlide(DisplayedSlideDescription mediaDescription, Media media)
  {

  }

  @Override
  public void closeSlide()
  {

  }

  @Override
  public void closeMedia()
  {

  }
}
