package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;

/**
 * Represents a <code>VirtualLayer</code> which holds segments.
 */
interface SegmentHoldingVirtualLayer extends VirtualLayer {

   /**
    * Gets the clipping area.
    * @return Clipping area
    */
   PixelArea getClippingArea ();
}
