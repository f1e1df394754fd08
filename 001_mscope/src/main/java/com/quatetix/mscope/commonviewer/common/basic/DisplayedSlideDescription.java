/*
 * Describes the slide being shown as one bundle of its media, media reference, slide model,
 * virtual image and load state. The shared null description returns the placeholder constant of
 * each type, so callers can read any getter without null checks.
 */
package com.quatetix.mscope.commonviewer.common.basic;

import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

/**
 * The currently selected slide
 *
 */
public interface DisplayedSlideDescription {

     Media getMedia();

     MediaReference getSlideMediaReference();

     SlideModel getSlideModel();

     ClientVirtualImage getVirtualImage();

     MediaState getState();

    /**
     * Load state of the slide's media, read through getState; the null description always reports
     * NOT_AVAILABLE.
     */
    public static enum MediaState{

         NOT_AVAILABLE,

        REQUESTED,

         AVAILABLE,

         FAILED,
    }



     /**
      * Returned where no slide is displayed; every getter yields a fixed placeholder, so this one
      * instance can be shared by all callers.
      */
     DisplayedSlideDescription NO_DISPLAYED_SLIDE_DESCRIPTION = new DisplayedSlideDescription()
    {
        @Override
        public Media getMedia() {
            return Media.NO_MEDIA;
        }

        @Override
        public MediaReference getSlideMediaReference() {
            return MediaReference.NO_MEDIA_REFERENCE;
        }

        @Override
        public SlideModel getSlideModel() {
            return SlideModel.NO_SLIDE_MODEL;
        }

        @Override
        public ClientVirtualImage getVirtualImage() {
            return VirtualImageBuilder.EMPTY_DEFAULT_IMAGE;
        }

        @Override
        public MediaState getState() {
            return MediaState.NOT_AVAILABLE;
        }
    };
}
