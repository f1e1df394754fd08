/*
 * Complete magnification level type, implemented by AbstractVirtualMagnificationLevelImpl: it
 * holds layers, answers their neighbour queries and accepts its image.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.LayerHolder;

interface ManageableVirtualMagnificationLevel extends
        ExtendableVirtualMagnificationLevel,
        LayerHolder<VirtualLayer>,
        LayerHoldingVirtualMagnificationLevel,
        ExtendableVirtualImage.AddableMagnificationLevel,
        Destroyable {
}
