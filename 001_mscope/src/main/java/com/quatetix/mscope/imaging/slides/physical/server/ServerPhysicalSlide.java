package com.quatetix.mscope.imaging.slides.physical.server;

import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;

@SuppressWarnings("WeakerAccess")
public interface ServerPhysicalSlide extends PhysicalSlide
{
    // index given to the first image added to a slide
    int FIRST_IMAGE_INDEX = 0;

    ServerPhysicalImage getImage(int index);

    /**
     * Returns a copy of the slide settings that holds no images.
     */
    ServerPhysicalSlide cloneWithoutImages();
}
