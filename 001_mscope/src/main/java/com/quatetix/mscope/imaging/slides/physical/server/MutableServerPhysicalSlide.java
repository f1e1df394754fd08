/*
 * Lets a slide be filled in after construction: its background colour is set, images are added,
 * and each added image receives its slide and index.
 */
package com.quatetix.mscope.imaging.slides.physical.server;

import java.awt.Color;

public interface MutableServerPhysicalSlide extends ServerPhysicalSlide
{
    void setBackgroundColour(Color backgroundColour);

    void addImage(AddableImage image);

    @Override
    MutableServerPhysicalSlide cloneWithoutImages();

    interface AddableImage extends ServerPhysicalImage
    {
        void setSlide(SettablePhysicalSlide slide);

        void setIndex(int index);
    }
}
