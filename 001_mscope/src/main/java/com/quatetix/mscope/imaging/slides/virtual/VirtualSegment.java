/*
 * One segment of a virtual layer at a relative magnification index. It carries its image type and
 * description, its origin, size and area, and its tile grid: the tile size, overlap, origin, count
 * and maximum tile displacement. It also names the virtual layer and physical layer it belongs to,
 * its tile source id and a scaling factor.
 */
package com.quatetix.mscope.imaging.slides.virtual;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.slides.HasRelativeMagnificationIndex;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.tile.TileSourceId;

public interface VirtualSegment extends HasRelativeMagnificationIndex {

	ImageType getImageType();
	String getImageDescription();

	PixelLocation getSegmentOrigin();

	PixelDimension getSegmentSize();
	PixelArea getSegmentArea();

	PixelDimension getTileSize();
	PixelDimension getTileOverlap();
	PixelLocation getTileOrigin();

	MaximumTileDisplacement getMaximumTileDisplacement();
	ItemCount2D getTileCount();

	VirtualLayer getLayer();
	PhysicalLayer getPhysicalLayer();

	TileSourceId getTileSourceId();

	double getScalingFactor();

}
