/*
 * Complete z-level type: it holds layers, answers their neighbour queries, accepts its image and
 * can be destroyed.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.LayerHolder;

interface ManageableVirtualZLevel extends
        ExtendableVirtualZLevel,
        LayerHolder<VirtualLayer>,
        LayerHoldingVirtualZLevel,
        ExtendableVirtualImage.AddableZLevel,
        Destroyable {
}
