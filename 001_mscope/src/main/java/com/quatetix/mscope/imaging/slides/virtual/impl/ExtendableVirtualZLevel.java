/*
 * Lets layers be added to a z-level together with their magnification level, because a layer sits
 * on both a z-level and a magnification level.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

interface ExtendableVirtualZLevel extends VirtualZLevel {
    void addLayer(AddableVirtualLayer layer, MagnificationLevel magnificationLevel);

    interface AddableVirtualLayer extends VirtualLayer {
        void setZLevel(LayerHoldingVirtualZLevel zLevel);
    }
}
