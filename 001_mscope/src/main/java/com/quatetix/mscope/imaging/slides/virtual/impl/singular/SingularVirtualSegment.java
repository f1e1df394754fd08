/*
 * Describes the single segment of a singular virtual layer, placed at the default origin and as
 * large as the whole layer. Image type and description come from the physical layer's image. Tile
 * geometry is taken from the physical layer, whose one tile is the size of the slide. Nothing is
 * cached, so each getter reads its source when called.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl.singular;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.tile.TileSourceId;

class SingularVirtualSegment implements VirtualSegment {

    private final MagnificationLevel magnificationLevel;
    private final VirtualLayer virtualLayer;
    private final PhysicalLayer physicalLayer;

    public SingularVirtualSegment(MagnificationLevel magnificationLevel, PhysicalLayer physicalLayer, VirtualLayer virtualLayer) {
        this.magnificationLevel = magnificationLevel;
        this.physicalLayer = physicalLayer;
        this.virtualLayer = virtualLayer;
    }

    @Override
    public ImageType getImageType() {
        return physicalLayer.getImage().getImageType();
    }

    @Override
    public String getImageDescription() {
        return physicalLayer.getImage().getImageDescription();
    }

    @Override
    public double getRelativeMagnificationIndex() {
        return magnificationLevel.getRelativeMagnificationIndex();
    }

    @Override
    public PixelLocation getSegmentOrigin() {
        return new PixelLocation();
    }

    @Override
    public PixelDimension getSegmentSize() {
        // Follows the virtual layer's size, which is the image's reference size, so the segment
        // always covers the full layer.
        return virtualLayer.getLayerSize();
    }

    @Override
    public PixelArea getSegmentArea() {
        // Combines the two getters: for a 2000 by 1500 image this is the area spanning 2000 by
        // 1500 from the default origin.
        return new PixelArea(getSegmentOrigin(), getSegmentSize());
    }

    @Override
    public PixelDimension getTileSize() {
        // The physical tile equals the slide size, so with a 1 by 1 tile count a single tile fills
        // the segment.
        return physicalLayer.getTileSize();
    }

    @Override
    public PixelDimension getTileOverlap() {
        return physicalLayer.getTileOverlap();
    }

    @Override
    public PixelLocation getTileOrigin() {
        // The tile grid starts at the default location, the same as the segment origin.
        return new PixelLocation();
    }

    @Override
    public MaximumTileDisplacement getMaximumTileDisplacement() {
        return physicalLayer.getMaximumTileDisplacement();
    }

    @Override
    public ItemCount2D getTileCount() {
        return physicalLayer.getTileCount();
    }

    @Override
    public VirtualLayer getLayer() {
        return virtualLayer;
    }

    @Override
    public PhysicalLayer getPhysicalLayer() {
        return physicalLayer;
    }

    @Override
    public TileSourceId getTileSourceId() {
        // Creates a new plain tile source id on each call.
        return TileSourceId.createPlain();
    }

    @Override
    public double getScalingFactor() {
        // Fixed at 1; the segment size and the physical layer size both come from the same
        // dimension, so they match pixel for pixel.
        return 1;
    }
}
