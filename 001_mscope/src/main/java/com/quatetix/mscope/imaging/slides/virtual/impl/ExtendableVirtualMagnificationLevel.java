/*
 * Lets layers be added to a magnification level; the implementation calls setMagnificationLevel on
 * the layer before storing it.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;

interface ExtendableVirtualMagnificationLevel extends VirtualMagnificationLevel {
    void addLayer(AddableVirtualLayer layer);

    interface AddableVirtualLayer extends VirtualLayer {
        void setMagnificationLevel(LayerHoldingVirtualMagnificationLevel magnificationLevel);
    }
}
