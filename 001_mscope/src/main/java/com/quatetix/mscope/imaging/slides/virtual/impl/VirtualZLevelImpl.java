package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.ZLevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NavigableSet;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Implementation of a virtual z-level
 */
class VirtualZLevelImpl implements ManageableVirtualZLevel {

    /**
     * Virtual image that holds this Z-level
     */
    private ExtendableVirtualImage.ZLevelHoldingVirtualImage image;

    /**
     * Constructor.
     *
     * @param zLevelIndex Z-level index
     * @param zLevelType  Z-level nomenclature; not null
     */
    public VirtualZLevelImpl(final int zLevelIndex, final ZLevelType zLevelType) {
        // The image is not set here. Z-level navigation needs setImage to have been called first.
        this.zLevelIndex = zLevelIndex;
        this.zLevelType = zLevelType;
    }

    @Override
    public void destroy() {
        // Empties both sets; layers added earlier still keep their reference to this Z-level.
        layers.clear();
        magnificationLevels.clear();
    }

    /*
     * (non-Javadoc)
     * @see com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel#getZLevelAbove()
     */
    @Override
    public VirtualZLevel getZLevelAbove() {

        return image.getZLevelAbove(this);
    }

    /**
     * Sets the image associated with this Z-level.
     * @param image Image for this Z level
     */
    @Override
    public void setImage(final ExtendableVirtualImage.ZLevelHoldingVirtualImage image) {
        this.image = image;
    }

    /*
     * (non-Javadoc)
     * @see com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel#getZLevelBelow()
     */
    @Override
    public VirtualZLevel getZLevelBelow() {

        return image.getZLevelBelow(this);
    }

    /*
     * (non-Javadoc)
     * @see com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel#isBottomZLevel()
     */
    @Override
    public boolean isBottomZLevel() {

        return image.isBottomZLevel(this);
    }

    /*
     * (non-Javadoc)
     * @see com.quatetix.mscope.imaging.slides.virtual.VirtualZLevel#isTopZLevel()
     */
    @Override
    public boolean isTopZLevel() {

        return image.isTopZLevel(this);
    }

    /* All layers for this z-level, in ascending order by relative magnification index */
    private final NavigableSet<VirtualLayer> layers = new TreeSet<>(LAYER_COMPARATOR);

    /* The magnification levels for this Z-level */
    private final SortedSet<MagnificationLevel> magnificationLevels = new TreeSet<>();

    /**
     * Adds the specified layer to this Z-level.
     *
     * @param layer The layer to be added.
     * @param magnificationLevel The magnification level of the layer
     */
    @Override
    public void addLayer(ExtendableVirtualZLevel.AddableVirtualLayer layer, MagnificationLevel magnificationLevel) {
        // Save this Z-level with the layer
        layer.setZLevel(this);

        // Add the layer to the layer set
        layers.add(layer);

        // Add the magnification to the set
        magnificationLevels.add(magnificationLevel);
    }

    /**
     * Gets the number of layers in this Z-level.
     */
    @Override
    public int getLayerCount() {
        // Counts distinct magnification indexes, since duplicates are never stored.
        return layers.size();
    }

    /**
     * Returns whether this Z-level has any layers.
     */
    @Override
    public boolean hasLayers() {
        return !layers.isEmpty();
    }

    /**
     * Gets the set of layers backing this Z-level. The returned list is always in order of
     * ascending magnification level.
     */
    @Override
    public List<VirtualLayer> getLayers() {
        // Returns a copy; changing the list does not affect this Z-level.
        return new ArrayList<>(layers);
    }

    /**
     * Gets the set of layers for this virtual Z-level in the reverse order of what getLayers() gives.
     *
     * @return The layers, highest magnification first.
     */
    @Override
    public Iterable<VirtualLayer> getLayersReversed() {

        final List<VirtualLayer> _layers = getLayers();
        // Reverses the fresh copy, so the stored order stays ascending.
        Collections.reverse(_layers);
        return _layers;
    }

    /*
     * (non-Javadoc)
     * @see VirtualZLevel#getLayerAbove(VirtualLayer)
     */
    @Override
    public VirtualLayer getLayerAbove(final VirtualLayer virtualLayer) {

        // Throws NoSuchElementException when no layer sorts after the given one.
        return layers.tailSet(virtualLayer, false).first();
    }

    /*
     * (non-Javadoc)
     * @see VirtualZLevel#getLayerBelow(VirtualLayer)
     */
    @Override
    public VirtualLayer getLayerBelow(final VirtualLayer virtualLayer) {

        // The head set excludes the given layer, so the bottom layer throws
        // NoSuchElementException.
        return layers.headSet(virtualLayer).last();
    }

    /*
     * (non-Javadoc)
     * @see VirtualZLevel#isBottomLayer(VirtualLayer)
     */
    @Override
    public boolean isBottomLayer(final VirtualLayer virtualLayer) {

        // Compares by identity. Throws NoSuchElementException when there are no layers.
        return virtualLayer == layers.first();
    }

    /*
     * (non-Javadoc)
     * @see VirtualZLevel#isTopLayer(VirtualLayer)
     */
    @Override
    public boolean isTopLayer(final VirtualLayer virtualLayer) {

        return virtualLayer == layers.last();
    }

    @Override
    public VirtualLayer getDefaultLayer() {
        // The lowest-magnification layer, or null when this Z-level has no layers.
        return !layers.isEmpty() ? layers.first() : null;
    }

    @Override
    public Iterable<MagnificationLevel> getMagnificationLevels() {
        // A read-only live view; later additions show through.
        return Collections.unmodifiableSortedSet(magnificationLevels);
    }

    @Override
    public int getMagnificationLevelCount() {
        return magnificationLevels.size();
    }

    /*
     * Standard comparator implementation for comparing layers; compares relative magnification
     * indexes.
     */
    private static final Comparator<VirtualLayer> LAYER_COMPARATOR = new Comparator<VirtualLayer>() {
        @Override
        public int compare(final VirtualLayer o1, final VirtualLayer o2) {
            // Layers with equal relative magnification index compare as equal. The sorted set
            // therefore keeps only the first such layer, and later ones are dropped.
            return SlideUtils.compare(o1.getRelativeMagnificationIndex(), o2.getRelativeMagnificationIndex());
        }
    };

    /**
     * Z-level index; zero-offset for unsigned Z-level types and physical offset for signed Z-level
     * types.
     */
    private final int zLevelIndex;

    /**
     * Z-level type; cannot be null
     */
    private final ZLevelType zLevelType;

    /**
     * Gets Z-level index; offset from origin using zero as the first physial Z-level for unsigned Z-
     * level types and 0 as the center Z-level for signed Z-level types.
     */
    @Override
    public int getZLevelIndex() {
        return zLevelIndex;
    }

    public ZLevelType getZLevelType() {
        return zLevelType;
    }

    /**
     * Formatted Z-level, based on Z-level type and Z-level index pass in when object was created
     */
    private String formattedZLevel = "";

    @Override
    public String getFormattedZLevel() {
        // The empty string marks "not yet formatted", so an empty result from format is recomputed
        // on every call.
        if (StringUtils.isEmpty(formattedZLevel)) {
            generateFormattedZLevel();
        }
        return formattedZLevel;
    }

    /**
     * Generates the formatted string for zLevelType/zLevelIndex pair.
     */
    private void generateFormattedZLevel() {

        formattedZLevel = zLevelType.format(zLevelIndex);
    }

    @Override
    public int compareTo(final ZLevel o) {
        return getZLevelIndex() - o.getZLevelIndex();
    }

    @Override
    public boolean equals(final Object o) {

        if (this == o) {
            return true;
        }

        // Matches any ZLevel implementation by index alone; image and type are ignored.
        if (!(o instanceof ZLevel)) {
            return false;
        }

        final ZLevel that = (ZLevel) o;

        // Z-level identity is index only
        return zLevelIndex == that.getZLevelIndex();
    }

    @Override
    public int hashCode() {
        // Based on the index alone, matching equals.
        return zLevelIndex;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("VirtualZLevelImpl {");
        sb.append("zLevelIndex: ").append(zLevelIndex);
        sb.append(", zLevelType: ").append(zLevelType);
        sb.append('}');
        return sb.toString();
    }

}
