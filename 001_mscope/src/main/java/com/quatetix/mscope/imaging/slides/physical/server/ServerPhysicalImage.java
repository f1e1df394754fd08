/*
 * Adds indexed layer access and two copy operations to an image: one copy drops layers, the other
 * keeps them.
 */
package com.quatetix.mscope.imaging.slides.physical.server;

import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

public interface ServerPhysicalImage extends PhysicalImage
{
    PhysicalLayer getLayer(int index);

    ServerPhysicalImage cloneWithoutLayers();

    ServerPhysicalImage cloneWithLayers();
}
