package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.ReferenceGridLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacementImpl;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.tile.TileSourceId;

/**
 * Implementation of a virtual segment
 */
class VirtualSegmentImpl
        implements VirtualSegment, ExtendableVirtualLayer.AddableVirtualSegment {

    /**
     * Physical layer that provides the file access for the tiles in this virtual segment
     */
    private final PhysicalLayer physicalLayer;

    /**
     * Virtual layer that holds this segment
     */
    private SegmentHoldingVirtualLayer virtualLayer;

    /**
     * Tile source ID for this virtual segment
     */
    private TileSourceId tileSourceId = null;

    /**
     * Scaling factor for this virtual segment, used for determining scaled tile size, etc.
     */
    private double scalingFactor = -1.0;

    /**
     * Constructor. Determines physical layer used for this virtual segment.
     */
    VirtualSegmentImpl(final PhysicalLayer physicalLayer) {
        // The scaling factor stays at -1 until setLayer runs, so every scaled getter throws
        // IllegalStateException until then.
        this.physicalLayer = physicalLayer;
    }

    @Override
    public void destroy() {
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
    public TileSourceId getTileSourceId() {
        return tileSourceId;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.slides.virtual.VirtualSegment#getSegmentOrigin()
     */
    @Override
    public PixelLocation getSegmentOrigin() {

        return getSegmentArea().getUpperLeftCorner();
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.slides.virtual.VirtualSegment#getSegmentSize()
     */
    @Override
    public PixelDimension getSegmentSize() {

        return getSegmentArea().getDimension();
    }

    private PixelArea segmentArea = null;

    @Override
    public PixelArea getSegmentArea() {
        // Cached on first call. Later changes to the layer's clipping area are not reflected, and
        // the layer must already be set.
        if (segmentArea == null) {
            // Determine this segment's origin relative to the top-left corner of the layer
            final PixelLocation clippedOrigin = virtualLayer.getClippingArea().getUpperLeftCorner();

            // Reduce the segment area's origin by the clipping ROI
            segmentArea = getClippedArea().createCopyForOrigin(clippedOrigin);
        }
        return segmentArea;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.slides.virtual.VirtualSegment#getRelativeMagnificationIndex()
     */
    @Override
    public double getRelativeMagnificationIndex() {

        return virtualLayer.getRelativeMagnificationIndex();
    }

    @Override
    public double getScalingFactor() {
        return scalingFactor;
    }

    @Override
    public VirtualLayer getLayer() {
        return virtualLayer;
    }

    @Override
    public PhysicalLayer getPhysicalLayer() {

        return physicalLayer;
    }

    private PixelDimension tileSize;

    /**
     * Gets the scaled tile size (physical tile size scaled by relative mag index of virtual layer)
     */
    @Override
    public PixelDimension getTileSize() {
        if (scalingFactor <= 0) {
            throw new IllegalStateException("Scaling factor has not been set yet");
        }
        if (tileSize == null) {
            // Scale the physical tile size
            final PixelDimension physTileSize = physicalLayer.getTileSize();
            // A factor of exactly 1.0 reuses the physical size object. Otherwise each side is
            // floored, so 256 px at 0.3 is 76.8, which gives 76.
            tileSize = (scalingFactor == 1.0) ? physTileSize
                                              : new PixelDimension((int) Math.floor(physTileSize.getWidth() * scalingFactor),
                                                                   (int) Math.floor(physTileSize.getHeight() * scalingFactor));
        }
        return tileSize;
    }

    private PixelDimension tileOverlap;

    /**
     * Gets the scaled tile overlap (physical layer overlap scaled by relative mag index of virtual
     * layer)
     */
    @Override
    public PixelDimension getTileOverlap() {
        if (scalingFactor <= 0) {
            throw new IllegalStateException("Scaling factor has not been set yet");
        }
        if (tileOverlap == null) {
            // Scale the physical tile overlap
            final PixelDimension physTileOverlap = physicalLayer.getTileOverlap();
            // Overlap is always floored, even at factor 1.0. For example, 3 px at 0.5 gives 1.
            tileOverlap = new PixelDimension((int) Math.floor(physTileOverlap.getWidth() * scalingFactor),
                                             (int) Math.floor(physTileOverlap.getHeight() * scalingFactor));
        }
        return tileOverlap;
    }

    private PixelLocation tileOrigin = null;

    @Override
    public PixelLocation getTileOrigin() {

        // The unclipped segment origin, expressed relative to the layer's clipping corner. It is
        // cached after the first call.
        if (tileOrigin == null) {
            // Layer offset (clipped origin)
            final PixelLocation layerClipOffset = virtualLayer.getClippingArea().getUpperLeftCorner();

            // Offset of unclipped segment origin
            final PixelLocation unclippedOffset = getUnclippedSegmentOrigin();

            // The tile origin is unclipped segment offset from the front of
            // the clipped layer offset
            tileOrigin = unclippedOffset.subtract(layerClipOffset.fromOrigin());
        }
        return tileOrigin;
    }

    private MaximumTileDisplacement maximumTileDisplacement = null;

    /**
     * Gets the maximum tile displacement for this virtual segment
     */
    @Override
    public MaximumTileDisplacement getMaximumTileDisplacement() {
        if (maximumTileDisplacement == null) {

            // Each direction is scaled separately by the segment's scaling factor. Nothing is
            // cached if scaleMTD throws.
            final MaximumTileDisplacement _unscaledMTD = physicalLayer.getMaximumTileDisplacement();

            final MaximumTileDisplacementImpl scaledMTD = new MaximumTileDisplacementImpl();

            scaledMTD.setDisplacement(MaximumTileDisplacement.Direction.NORTH,
                    scaleMTD(_unscaledMTD.getDisplacement(MaximumTileDisplacement.Direction.NORTH)));

            scaledMTD.setDisplacement(MaximumTileDisplacement.Direction.EAST,
                    scaleMTD(_unscaledMTD.getDisplacement(MaximumTileDisplacement.Direction.EAST)));

            scaledMTD.setDisplacement(MaximumTileDisplacement.Direction.SOUTH,
                    scaleMTD(_unscaledMTD.getDisplacement(MaximumTileDisplacement.Direction.SOUTH)));

            scaledMTD.setDisplacement(MaximumTileDisplacement.Direction.WEST,
                    scaleMTD(_unscaledMTD.getDisplacement(MaximumTileDisplacement.Direction.WEST)));

            maximumTileDisplacement = scaledMTD;
        }
        return maximumTileDisplacement;
    }

    /**
     * Scales the specified displacement value
     */
    private int scaleMTD(final int value) {
        if (scalingFactor <= 0) {
            throw new IllegalStateException("Scaling factor has not been set yet");
        }
        // Displacements round to the nearest pixel rather than flooring like tile size. For
        // example, 5 px at 0.5 gives 2.5, which rounds to 3.
        return (int) Math.round(value * scalingFactor);
    }

    @Override
    public ItemCount2D getTileCount() {

        // Scaling changes the tile size, not the number of tiles, so the physical count is
        // returned unchanged.
        return physicalLayer.getTileCount();
    }

    /**
     * Call this before any of the cached getters. tileSize, tileOverlap, segmentArea, tileOrigin,
     * maximumTileDisplacement and hashCode are kept from their first call and are not reset here.
     */
    @Override
    public void setLayer(final SegmentHoldingVirtualLayer layer) {

        // Verify the specified layer's Z-level is already set--from here on, Z-level is immutable
        if (layer.getZLevel() == null) {
            throw new IllegalStateException("Cannot set layer without z-level");
        }

        // Save the layer
        virtualLayer = layer;

        // Normalized magnification
        scalingFactor = layer.getRelativeMagnificationIndex() / physicalLayer.getRelativeMagnificationIndex();

        // Derive the tile source ID for this layer
        final PhysicalLayerId physicalLayerId = physicalLayer.getId();
        tileSourceId = TileSourceId.createForImageAndLayerAndZlevel(physicalLayerId.getImageIndex(),
                                                                    physicalLayerId.getLayerIndex(),
                                                                    layer.getZLevel().getZLevelIndex());
    }

    /**
     * Gets the clipped area for this segment by finding the intersection of the virtual layer
     * clipping area with the unclipped area for this segment.
     *
     * @return Clipped area of this segment; this will have an origin based on the clipping ROI from the
     * associated image.
     */
    private PixelArea getClippedArea() {
        // Populate the unclipped area for this segment, based on the (scaled) physical
        // layer size and the computed tile offset.
        final PixelArea unclippedArea = new PixelArea(getUnclippedSegmentOrigin(), getUnclippedSegmentSize());

        // A complete clipping region means no intersection is needed.
        if (getClippingROI().isRegionComplete()) {
            // Return unclipped area
            return unclippedArea;
        } else {
            // Get the layer's clipping area for the segment to intersect
            final PixelArea layerClippedArea = virtualLayer.getClippingArea();
            // Get the intersection of layer's clipped area with segment's unclipped area
            return layerClippedArea.getIntersection(unclippedArea);
        }
    }

    /**
     * Gets the clipping ROI (region of interest) from the image/slide
     */
    private RelativeArea getClippingROI() {
        return virtualLayer.getImage().getClippingROI();
    }

    private PixelDimension unclippedSegmentSize;

    /**
     * Gets the size of the unclipped segment, scaled by the scaling factor.
     */
    private PixelDimension getUnclippedSegmentSize() {
        if (unclippedSegmentSize == null) {
            // Exact comparison; only a factor of exactly 1.0 uses the physical layer size
            // unchanged.
            final boolean isScaled = getScalingFactor() != 1.0;

            if (!isScaled) {
                unclippedSegmentSize = physicalLayer.getLayerSize();
            } else {
                // Scale layer size by the (fractional) tile count times the scaled tile size
                final double xTileCount = (double) physicalLayer.getLayerSize().getWidth()
                        / physicalLayer.getTileSize().getWidth();
                final double yTileCount = (double) physicalLayer.getLayerSize().getHeight()
                        / physicalLayer.getTileSize().getHeight();

                unclippedSegmentSize = new PixelDimension((int) Math.floor(xTileCount * getTileSize().getWidth()),
                                                          (int) Math.floor(yTileCount * getTileSize().getHeight()));
            }
        }
        return unclippedSegmentSize;
    }

    private PixelLocation unclippedSegmentOrigin;

    /**
     * Gets offset of unclipped virtual layer's segment in pixels. This offset is relative to the
     * top-left corner of the virtual layer.
     */
    private PixelLocation getUnclippedSegmentOrigin() {
        if (virtualLayer == null) {
            throw new IllegalStateException("Virtual layer has not been set yet");
        }
        if (unclippedSegmentOrigin == null) {
            final ReferenceGridLocation relOffset = physicalLayer.getImage().getReferenceGridImageOffset();

            // Converts the micron offset to pixels only when the magnification level is in microns
            // and the offset is non-zero. For example, (500, 250) µm at 0.25 µm per pixel gives
            // (2000, 1000).
            if (virtualLayer.getMagnificationLevel().isPixelSizeInMicrons() && !relOffset.isOrigin()) {
                // Get the microns per pixel value for the virtual layer
                final double mpp = virtualLayer.getMagnificationLevel().getPixelSizeValue();

                // Convert the reference grid offset to pixels based on the microns
                // per pixel value for the virtual layer
                final int xOffset = (int) Math.round(relOffset.getX() / mpp);
                final int yOffset = (int) Math.round(relOffset.getY() / mpp);

                unclippedSegmentOrigin = new PixelLocation(xOffset, yOffset);
            } else {
                /*
                 * Set the origin to (0, 0) if the virtual layer mag level isn't specified in microns
                 * or if the reference grid for the physical layer is set at the origin.
                 */
                unclippedSegmentOrigin = new PixelLocation(0, 0);
            }
        }
        return unclippedSegmentOrigin;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final VirtualSegmentImpl that = (VirtualSegmentImpl) o;

        // Equality uses the physical layer's identity and the scaling factor only; the virtual
        // layer is not compared. Double.compare treats NaN as equal to itself.
        return Double.compare(that.scalingFactor, scalingFactor) == 0 && physicalLayer == that.physicalLayer;
    }

    /**
     * The hash is cached on first call with the scaling factor in effect at that time, so set the
     * layer before the segment is hashed.
     */
    private Integer hashCode = null;

    @Override
    public int hashCode() {
        if (hashCode == null) {
            int result = physicalLayer.hashCode();
            // Zero hashes as 0. Any other factor folds its 64-bit pattern into 32 bits.
            final long temp = scalingFactor != +0.0d ? Double.doubleToLongBits(scalingFactor) : 0L;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            hashCode = result;
        }
        return hashCode;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("VirtualSegmentImpl {");
        // Prints only cached fields, which stay null until their getters have run. It never
        // triggers computation.
        sb.append("maximumTileDisplacement: ").append(maximumTileDisplacement);
        sb.append(", physicalLayer: ").append(physicalLayer);
        sb.append(", scalingFactor: ").append(scalingFactor);
        sb.append(", segmentArea: ").append(segmentArea);
        sb.append(", tileOrigin: ").append(tileOrigin);
        sb.append(", tileSourceId: ").append(tileSourceId);
        sb.append('}');
        return sb.toString();
    }
}
