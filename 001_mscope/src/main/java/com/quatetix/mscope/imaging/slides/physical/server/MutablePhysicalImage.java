/*
 * Lets an image receive layers after construction, and lets each added layer be told its owning
 * image and its position, and be cloned.
 */
package com.quatetix.mscope.imaging.slides.physical.server;

import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

public interface MutablePhysicalImage extends PhysicalImage
{
    void addLayer(AddableLayer layer);

    interface AddableLayer extends PhysicalLayer
    {
        void setImage(PhysicalImage image);

        void setIndex(int index);

        AddableLayer clone();
    }
}
