/*
 * One magnification level of a virtual image, with its layers, its layer size and clipping area,
 * and a default layer that the utilities return when no z-level is given.
 */
package com.quatetix.mscope.imaging.slides.virtual;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevelWithLayers;

public interface VirtualMagnificationLevel extends MagnificationLevelWithLayers<VirtualLayer> {

	VirtualLayer getDefaultLayer();

	PixelDimension getLayerSize();
	PixelArea getClippingArea();

}
