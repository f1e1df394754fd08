/*
 * Callbacks a component receives as media and slides are opened, prepared and closed;
 * NO_IMAGE_DISPLAY_INSTALLATION implements each as an empty method.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

public interface MediaSwitchingInstallation
{
    void openMedia(Media media);
    void prepareSlide(MediaReference mediaReference);
    void openSlide(DisplayedSlideDescription mediaDescription, Media slide);
    void closeSlide();
    void closeMedia();
}
