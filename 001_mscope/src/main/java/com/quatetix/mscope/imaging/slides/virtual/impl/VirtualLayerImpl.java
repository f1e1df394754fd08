/*
 * Represents one layer of a virtual image at a fixed relative magnification index, holding its
 * segments. The image, magnification level and z level are attached afterwards through setters,
 * and the magnification setter rejects a level whose index differs from the layer's own. Sibling
 * lookups search the layers of the attached level for a match on the other axis and fall back to
 * the image's default layer. Segments are kept in insertion order and destroyed with the layer,
 * and size and clipping queries are forwarded to the magnification level.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A layer within a virtual image.
 */
class VirtualLayerImpl implements ManageableVirtualLayer {
    
    private final List<Destroyable> destroyables = new LinkedList<Destroyable>();
    /**
     * Back references set after construction. Until they are set the getters return null, and the
     * sibling, size and clipping methods fail.
     */
    private LayerHoldingVirtualMagnificationLevel magnificationLevel;
    private LayerHoldingVirtualZLevel zLevel;
    private LayerHoldingVirtualImage image;

    /**
     * The index is fixed here. It later validates setMagnificationLevel and feeds equals and
     * hashCode.
     */
    public VirtualLayerImpl(final double relativeMagnificationIndex) {
        this.relativeMagnificationIndex = relativeMagnificationIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        // Segments leave the list first, but each is still destroyed through destroyables, which
        // also holds them.
        segments.clear();
        for (Destroyable destroyable : destroyables) {
            destroyable.destroy();
        }
        destroyables.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setImage(final LayerHoldingVirtualImage image) {
        this.image = image;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMagnificationLevel(final LayerHoldingVirtualMagnificationLevel magnificationLevel) {
        // The indices are compared through SlideUtils.isSameRelMagIdx, the same test
        // VirtualImageImpl uses to match levels by index. On a mismatch the level is not stored.
        if (!SlideUtils.isSameRelMagIdx(magnificationLevel.getRelativeMagnificationIndex(), relativeMagnificationIndex)) {
            throw new IllegalArgumentException(
                    "Magnification level (" + magnificationLevel.getRelativeMagnificationIndex() + ") " +
                            "does not match relMagIdx (" + relativeMagnificationIndex + ")"
            );
        }
        this.magnificationLevel = magnificationLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setZLevel(final LayerHoldingVirtualZLevel zLevel) {
        this.zLevel = zLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MagnificationLevel getMagnificationLevel() {
        return magnificationLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ZLevel getZLevel() {
        return zLevel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualLayer getSibling(final MagnificationLevel magnificationLevel) {
        // Searches the layers of this layer's own z level for the requested magnification, so
        // setZLevel must have been called.
        for (VirtualLayer virtualLayer : zLevel.getLayers()) {
            if (magnificationLevel.equals(virtualLayer.getMagnificationLevel())) {
                return virtualLayer;
            }
        }
        // image must not be null!
        return image.getDefaultLayer(magnificationLevel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualLayer getSibling(final ZLevel zLevel) {
        // The symmetric search runs over the layers of this layer's magnification level, so
        // setMagnificationLevel must have been called.
        for (VirtualLayer virtualLayer : magnificationLevel.getLayers()) {
            if (zLevel.equals(virtualLayer.getZLevel())) {
                return virtualLayer;
            }
        }
        // image must not be null!
        return image.getDefaultLayer(zLevel);
    }

    private final List<VirtualSegment> segments = new LinkedList<VirtualSegment>();
    private final double relativeMagnificationIndex;

    // *****************************************************************************************************************
    // Segment Methods
    // *****************************************************************************************************************

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterable<VirtualSegment> getSegments() {
        // A read-only view over the live list, so segments added later show through it.
        return Collections.unmodifiableCollection(segments);
    }

    @Override
    public Iterable<VirtualSegment> getSegments(Comparator<VirtualSegment> comparator) {
        // Sorts a copy so that the stored insertion order is kept. The returned list is detached
        // from the layer.
        List<VirtualSegment> _segments = new ArrayList<VirtualSegment>(segments.size());
        _segments.addAll(segments);
        Collections.sort(_segments, comparator);
        return _segments;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSegmentCount() {
        return segments.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSegment(final ExtendableVirtualLayer.AddableVirtualSegment segment) {
        // The segment is appended before it receives its layer link, and it is also recorded for
        // destruction.
        segments.add(segment);
        segment.setLayer(this);
        destroyables.add(segment);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PixelDimension getLayerSize() {
        return magnificationLevel.getLayerSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PixelArea getClippingArea() {
        return magnificationLevel.getClippingArea();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getRelativeMagnificationIndex() {
        return relativeMagnificationIndex;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasDisplacements() {
        // Returns true at the first segment whose maximum tile displacement reports a
        // displacement; a layer with no segments gives false.
        for (VirtualSegment segment : segments) {
            if (segment.getMaximumTileDisplacement().hasDisplacement()) {
                return true;
            }
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ClientVirtualImage getImage() {
        return image;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VirtualLayer)) return false;

        VirtualLayer that = (VirtualLayer) o;

        // A missing z level counts as index 0. The image is compared by reference and the
        // magnification index by exact Double.compare, not by the tolerance test used in
        // setMagnificationLevel.
        int thisZLevelIndex = zLevel != null ? zLevel.getZLevelIndex() : 0;
        int thatZLevelIndex = that.getZLevel() != null ? that.getZLevel().getZLevelIndex() : 0;

        return Double.compare(that.getRelativeMagnificationIndex(), relativeMagnificationIndex) == 0
                && thisZLevelIndex == thatZLevelIndex
                && image == that.getImage();
    }

    /**
     * Cached on the first call from the z level, image and index as they are at that moment, so
     * setters called afterwards do not change it.
     */
    private Integer hashCode = null;

    @Override
    public int hashCode() {
        if (hashCode == null) {
            int result;
            long temp;
            result = (zLevel != null ? zLevel.hashCode() : 0);
            result = 31 * result + (image != null ? image.hashCode() : 0);
            // -0.0 != +0.0 is false, so both zeros hash to 0. Other values use the usual fold of
            // the high and low 32 bits of the double's bits.
            temp = (relativeMagnificationIndex != +0.0d ? Double.doubleToLongBits(relativeMagnificationIndex) : 0L);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            hashCode = result;
        }
        return hashCode;
    }

    @Override
    public String toString() {
        // Shows only the two levels, not the index, image or segments.
        return "VirtualLayerImpl {"
                + "magnificationLevel: " + magnificationLevel
                + ", zLevel: " + zLevel
                + '}';
    }

}
