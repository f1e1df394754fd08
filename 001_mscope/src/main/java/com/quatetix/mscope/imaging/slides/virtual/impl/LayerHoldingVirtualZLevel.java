/*
 * Gives a layer neighbour queries within its z-level: top and bottom checks and the layers
 * directly above and below.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel;

interface LayerHoldingVirtualZLevel extends VirtualZLevel {
    boolean isTopLayer(VirtualLayer layer);
    VirtualLayer getLayerAbove(VirtualLayer layer);
    boolean isBottomLayer(VirtualLayer layer);
    VirtualLayer getLayerBelow(VirtualLayer layer);
}
