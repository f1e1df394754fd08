/*
 * Gives a layer neighbour queries within its magnification level; the shown implementation answers
 * them from a sorted set of layers.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;

interface LayerHoldingVirtualMagnificationLevel extends VirtualMagnificationLevel {
    boolean isTopLayer(VirtualLayer layer);
    VirtualLayer getLayerAbove(VirtualLayer layer);
    boolean isBottomLayer(VirtualLayer layer);
    VirtualLayer getLayerBelow(VirtualLayer layer);
}
