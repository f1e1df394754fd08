/*
 * Holds the magnification levels, z levels and layers of one virtual image built over a physical
 * slide, with an optional relative clipping region. Both kinds of level are kept in sorted sets,
 * so the bottom and top are the first and last elements, and neighbours are found by their
 * position in that order. Levels must be added before any layer that uses them, because addLayer
 * finds the given levels by object identity and throws when either is missing. Every added level
 * and layer is also recorded so that destroy reaches it, and equality rests on the physical slide
 * alone.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Implementation of a virtual image.
 */
class VirtualImageImpl implements ManageableVirtualImage {
    
    /**
     * Every level and layer added through the add methods, in insertion order; destroy calls
     * destroy on each and then empties the list.
     */
    private final List<Destroyable> destroyables = new LinkedList<Destroyable>();

    /**
     * Instantiates a new virtual image covering the complete area.
     *
     * @param physicalSlide the physical slide associated with this image
     */
    VirtualImageImpl(final PhysicalSlide physicalSlide) {
        // Delegates to the clipping constructor with the complete relative area as the region.
        this(physicalSlide, RelativeArea.COMPLETE_RELATIVE_AREA);
    }

    /**
     * Instantiates a new virtual image with given clipping boundary.
     *
     * @param physicalSlide the physical slide associated with this image
     * @param clippingROI   the clipping ROI.
     * {@code RelativeArea.COMPLETE_RELATIVE_AREA} if the image is not clipped.
     * Please note that this does not change the clipping ROI of the {@code PhysicalSlide} instance.
     */
    VirtualImageImpl(final PhysicalSlide physicalSlide, RelativeArea clippingROI) {
        this.physicalSlide = physicalSlide;
        // Stored as given. A null region makes isClipped return false, while
        // getReferenceClippingArea passes it straight to PixelArea.
        this.clippingROI = clippingROI;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        // The level sets are emptied before the cascade, but the levels are still destroyed
        // because destroyables holds them as well.
        magnificationLevels.clear();
        zLevels.clear();
        for (Destroyable destroyable : destroyables) {
            destroyable.destroy();
        }
        destroyables.clear();
    }

    /**
     * Kept in the natural order of the level type, so first() is the bottom level and last() the
     * top. TreeSet.add keeps the existing entry when a new level compares as equal to it.
     */
    private final SortedSet<ExtendableVirtualMagnificationLevel> magnificationLevels =
            new TreeSet<ExtendableVirtualMagnificationLevel>();

    /**
     * {@inheritDoc}
     */
    @Override
    public void addMagnificationLevel(final ExtendableVirtualImage.AddableMagnificationLevel magnificationLevel) {
        // The back reference is set before insertion. The level is recorded for destruction even
        // when an equal-comparing level already occupies its place in the set.
        magnificationLevel.setImage(this);
        magnificationLevels.add(magnificationLevel);
        destroyables.add(magnificationLevel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasMultipleMagnificationLevels() {
        return magnificationLevels.size() > 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualMagnificationLevel getTopMagnificationLevel() {
        // TreeSet.last throws NoSuchElementException while no level has been added; the bottom
        // accessor behaves the same way through first().
        return magnificationLevels.last();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualMagnificationLevel getBottomMagnificationLevel() {
        return magnificationLevels.first();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<VirtualMagnificationLevel> getMagnificationLevels() {
        // Returns a fresh list in ascending order, so callers can change it without touching the
        // set.
        return new ArrayList<VirtualMagnificationLevel>(magnificationLevels);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualMagnificationLevel getMagnificationLevelAbove(final ExtendableVirtualMagnificationLevel level) {
        // The level above is the next element in the set's ascending order, as located by
        // CollectionUtil; the level below is found the same way in the other direction.
        return CollectionUtil.elementAfter(level, magnificationLevels);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualMagnificationLevel getMagnificationLevelBelow(final ExtendableVirtualMagnificationLevel level) {
        return CollectionUtil.elementBefore(level, magnificationLevels);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isBottomMagnificationLevel(final ExtendableVirtualMagnificationLevel level) {
        // Compares by reference, so an equal level that is a different object yields false.
        // first() throws on an empty set.
        return level == magnificationLevels.first();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isTopMagnificationLevel(final ExtendableVirtualMagnificationLevel level) {
        return level == magnificationLevels.last();
    }

    /**
     * Get the virtual magnification level for the given magnification level.
     *
     * @param level the magnification level
     * @return the corresponding ExtendableVirtualMagnificationLevel.
     * @throws IllegalArgumentException if that level does not belong to this image.
     */
    protected ExtendableVirtualMagnificationLevel getMagnificationLevel(final MagnificationLevel level)
            throws IllegalArgumentException {
        // Returns the set element that is the very object passed in, which yields it as the
        // extendable type without a cast; an equal but different object does not match.
        for (ExtendableVirtualMagnificationLevel magnificationLevel : magnificationLevels) {
            if (magnificationLevel == level) {
                return magnificationLevel;
            }
        }
        throw new IllegalArgumentException("Given level does not belong to this image.");
    }

    /**
     * Z levels are ordered the same way as the magnification levels: first() is the bottom and
     * last() is the top.
     */
    private final SortedSet<ExtendableVirtualZLevel> zLevels = new TreeSet<ExtendableVirtualZLevel>();
    /**
     * The relative clipping region given at construction. It does not alter the physical slide's
     * own clipping.
     */
    private final RelativeArea clippingROI;
    private final PhysicalSlide physicalSlide;

    // *****************************************************************************************************************
    // Z-Level Methods
    // *****************************************************************************************************************

    /**
     * {@inheritDoc}
     */
    @Override
    public void addZLevel(final ExtendableVirtualImage.AddableZLevel zLevel) {
        // Mirrors addMagnificationLevel: the back reference is set first, then the level is
        // inserted into the sorted set and recorded for destruction.
        zLevel.setImage(this);
        zLevels.add(zLevel);
        destroyables.add(zLevel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualZLevel getBottomZLevel() {
        return zLevels.first();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualZLevel getTopZLevel() {
        return zLevels.last();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getZLevelCount() {
        return zLevels.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<VirtualZLevel> getZLevels() {
        return new ArrayList<VirtualZLevel>(zLevels);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterable<VirtualZLevel> getZLevelsReversed() {
        // Reverses a fresh copy, so the result runs from top to bottom and the set itself is
        // untouched.
        final List<VirtualZLevel> _levels = getZLevels();
        Collections.reverse(_levels);
        return _levels;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasMultipleZLevels() {
        return zLevels.size() > 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualZLevel getZLevelAbove(final ExtendableVirtualZLevel level) {
        return CollectionUtil.elementAfter(level, zLevels);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualZLevel getZLevelBelow(final ExtendableVirtualZLevel level) {
        return CollectionUtil.elementBefore(level, zLevels);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isBottomZLevel(final ExtendableVirtualZLevel level) {
        return level == zLevels.first();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isTopZLevel(final ExtendableVirtualZLevel level) {
        return level == zLevels.last();
    }

    /**
     * Get the virtual Z level for the given Z level.
     *
     * @param level the Z level
     * @return the corresponding ExtendableVirtualZLevel.
     * @throws IllegalArgumentException if that level does not belong to this image.
     */
    protected ExtendableVirtualZLevel getZLevel(final ZLevel level) throws IllegalArgumentException {
        // Matches by identity, like getMagnificationLevel, so only the instance that was passed to
        // addZLevel is found.
        for (ExtendableVirtualZLevel zLevel : zLevels) {
            if (zLevel == level) {
                return zLevel;
            }
        }
        throw new IllegalArgumentException("Given level does not belong to this image.");
    }

    // *****************************************************************************************************************
    // Additional Methods
    // *****************************************************************************************************************

    /**
     * {@inheritDoc}
     */
    @Override
    public void addLayer(final ExtendableVirtualImage.AddableVirtualLayer layer, final MagnificationLevel magnificationLevel,
                         final ZLevel zLevel) {
        // The image link is set first. Both lookups below throw IllegalArgumentException unless
        // the given level objects were added to this image beforehand.
        layer.setImage(this);
        // register the layer at its z level and at its magnification level
        getZLevel(zLevel).addLayer(layer, magnificationLevel);
        // The z level also receives the magnification level, while the magnification level
        // receives only the layer.
        getMagnificationLevel(magnificationLevel).addLayer(layer);
        destroyables.add(layer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualLayer getDefaultLayer(final MagnificationLevel magnificationLevel) {
        // Unlike getMagnificationLevel, this uses equals, so an equal level object from elsewhere
        // still finds the stored one. No match throws IllegalArgumentException.
        for (VirtualMagnificationLevel virtualMagnificationLevel : magnificationLevels) {
            if (magnificationLevel.equals(virtualMagnificationLevel)) {
                return virtualMagnificationLevel.getDefaultLayer();
            }
        }
        throw new IllegalArgumentException("Image has no magnification " + magnificationLevel.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualLayer getDefaultLayer(final ZLevel zLevel) {
        for (VirtualZLevel virtualZLevel : zLevels) {
            if (zLevel.equals(virtualZLevel)) {
                return virtualZLevel.getDefaultLayer();
            }
        }
        throw new IllegalArgumentException("Image has no z level " + zLevel.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualLayer getLayer(MagnificationLevel magnificationLevel, ZLevel zLevel) {
        // A null magnification is rejected. A null or unmatched z level falls back to the default
        // layer of the matched magnification, so only a missing magnification throws.
        if (magnificationLevel != null) {
            for (VirtualMagnificationLevel virtualMagnificationLevel : magnificationLevels) {
                if (magnificationLevel.equals(virtualMagnificationLevel)) {
                    if (zLevel != null) {
                        for (VirtualLayer layer : virtualMagnificationLevel.getLayers()) {
                            if (zLevel.equals(layer.getZLevel())) {
                                return layer;
                            }
                        }
                    }
                    return virtualMagnificationLevel.getDefaultLayer();
                }
            }
            throw new IllegalArgumentException("Image has no magnification " + magnificationLevel.toString());
        }
        throw new IllegalArgumentException("Magnification is null");
    }

    @Override
    public VirtualLayer getLayer(double relMagIdx, ZLevel zLevel) {
        // check if the exact level with the z level do exist
        for (VirtualMagnificationLevel virtualMagnificationLevel : magnificationLevels) {
            // Levels are matched on relative magnification index through
            // SlideUtils.isSameRelMagIdx. A matched level then resolves as in the other getLayer:
            // an exact z match, otherwise its default layer.
            if (SlideUtils.isSameRelMagIdx(relMagIdx, virtualMagnificationLevel.getRelativeMagnificationIndex())) {
                if (zLevel != null) {
                    for (VirtualLayer layer : virtualMagnificationLevel.getLayers()) {
                        if (zLevel.equals(layer.getZLevel())) {
                            return layer;
                        }
                    }
                }
                return virtualMagnificationLevel.getDefaultLayer();
            }
        }
        // no, so a scaled layer is created on the fly
        return VirtualImageUtils.getScaledLayer(relMagIdx, this, zLevel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isClipped() {
        // The image is unclipped when no region was given or when the region reports itself
        // complete.
        return clippingROI != null && !clippingROI.isRegionComplete();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RelativeArea getClippingROI() {
        return clippingROI;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PixelArea getReferenceClippingArea() {
        // use the unclipped size of the physical slide
        return new PixelArea(clippingROI, getPhysicalSlide().getSlideSize());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PixelDimension getReferenceSize() {
        // The dimension of the clipping region laid over the full, unclipped slide size.
        return getReferenceClippingArea().getDimension();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMagnificationLevelCount() {
        return magnificationLevels.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MagnificationType getMagnificationType() {
        // The magnification type and z level type come from the physical slide, not from the
        // stored levels.
        return physicalSlide.getMagnificationType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ZLevelType getZLevelType() {
        return physicalSlide.getZLevelType();
    }

    @Override
    public PhysicalSlide getPhysicalSlide() {
        return physicalSlide;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VirtualImageImpl)) return false;

        VirtualImageImpl that = (VirtualImageImpl) o;

        // Two images are equal when their physical slides are equal, or both are null. Levels,
        // layers and the clipping region play no part, so two images over one slide with different
        // clipping compare equal.
        return !(physicalSlide != null ? !physicalSlide.equals(that.physicalSlide) : that.physicalSlide != null);
    }
    
    @Override
    public int hashCode() {
        // Hashes only the physical slide, which keeps it consistent with equals.
        return physicalSlide != null ? physicalSlide.hashCode() : 0;
    }
}
