/*
 * Gives a layer a view of its image for finding the default layer of a given magnification level
 * or z-level.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

interface LayerHoldingVirtualImage extends ClientVirtualImage {
    VirtualLayer getDefaultLayer(MagnificationLevel magnificationLevel);
    VirtualLayer getDefaultLayer(ZLevel zLevel);
}
