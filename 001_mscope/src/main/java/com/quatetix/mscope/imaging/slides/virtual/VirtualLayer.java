/*
 * A layer of a virtual image at one relative magnification index, with its pixel size, its
 * segments, its sibling layers, whether it has displacements, and the image it belongs to.
 */
package com.quatetix.mscope.imaging.slides.virtual;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.HasRelativeMagnificationIndex;
import com.quatetix.mscope.imaging.slides.virtual.structure.LayerWithSiblings;

public interface VirtualLayer extends LayerWithSiblings<VirtualLayer>, VirtualSegmentSet, HasRelativeMagnificationIndex {

	PixelDimension getLayerSize();
	boolean hasDisplacements();
	ClientVirtualImage getImage();

}
