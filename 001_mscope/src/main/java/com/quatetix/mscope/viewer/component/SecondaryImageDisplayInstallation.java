/*
 * Declares a secondary image display installation, which is a media-switching installation that
 * can also be uninstalled, and supplies a shared no-op instance. The constant gives callers a
 * non-null installation to hold when nothing is displayed, and every callback on it does nothing.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.Uninstaller;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

public interface SecondaryImageDisplayInstallation extends MediaSwitchingInstallation, Uninstaller
{
  /**
   * No-op implementation of SecondaryImageDisplayInstallation.
   */
  public static final SecondaryImageDisplayInstallation
      NO_SECONDARY_IMAGE_DISPLAY_INSTALLATION = new SecondaryImageDisplayInstallation()
      {
        @Override
        public void openMedia(Media media)
        {
          // Empty.
        }

        @Override
        public void prepareSlide(MediaReference mediaReference)
        {
          // Empty.
        }

        @Override
        public void openSlide(DisplayedSlideDescription mediaDescription, Media media)
        {
          // Empty.
        }

        @Override
        public void closeSlide()
        {
          // Empty.
        }

        @Override
        public void closeMedia()
        {
          // Empty.
        }

        // Uninstall is empty too, so the shared instance can be uninstalled any number of times
        // with no effect.
        @Override
        public void uninstall()
        {
          // Empty.
        }
      };
}
