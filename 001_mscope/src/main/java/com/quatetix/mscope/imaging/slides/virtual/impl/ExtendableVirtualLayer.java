/*
 * Lets segments be added to a layer; each segment is given the layer back as a
 * SegmentHoldingVirtualLayer.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

interface ExtendableVirtualLayer extends SegmentHoldingVirtualLayer {
    void addSegment(AddableVirtualSegment segment);

    interface AddableVirtualSegment extends VirtualSegment, Destroyable {
        void setLayer(SegmentHoldingVirtualLayer layer);
    }
}
