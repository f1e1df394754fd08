/*
 * Holds one magnification level of a virtual image: its magnification, microns per pixel and
 * relative magnification index, plus the layers that belong to it, kept sorted by
 * SlideUtils.compare. addLayer gives each layer a back-reference to this level. The owning image
 * must be set through setImage before any call that asks about neighbouring levels or formats the
 * magnification, because those calls delegate to it. Equality and hashing use only the three
 * numeric values and ignore the layers.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.util.NumberUtil;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NavigableSet;
import java.util.TreeSet;

abstract class AbstractVirtualMagnificationLevelImpl implements ManageableVirtualMagnificationLevel {
    /**
     * Set by the owning image through setImage and null until then, so the methods that delegate
     * to it throw a NullPointerException if they are called earlier.
     */
    private ExtendableVirtualImage.MagnificationLevelHoldingVirtualImage image;

    public AbstractVirtualMagnificationLevelImpl(double relativeMagnificationIndex, double magnification,
                                                 double micronsPerPixel) {
        this.relativeMagnificationIndex = relativeMagnificationIndex;
        this.magnification = magnification;
        this.micronsPerPixel = micronsPerPixel;
    }

    @Override
    public void destroy() {
        // Drops only this level's references to its layers; the image link and the numeric values
        // are kept.
        layers.clear();
    }

    protected ClientVirtualImage getImage() {
        return image;
    }

    @Override
    public void setImage(ExtendableVirtualImage.MagnificationLevelHoldingVirtualImage image) {
        this.image = image;
    }

    @Override
    public MagnificationLevel getMagnificationLevelAbove() {
        // Passes this level itself so the image can find it among its own levels; the three
        // neighbour queries below work the same way.
        return image.getMagnificationLevelAbove(this);
    }

    @Override
    public MagnificationLevel getMagnificationLevelBelow() {
        return image.getMagnificationLevelBelow(this);
    }

    @Override
    public boolean isBottomMagnificationLevel() {
        return image.isBottomMagnificationLevel(this);
    }

    @Override
    public boolean isTopMagnificationLevel() {
        return image.isTopMagnificationLevel(this);
    }

    /**
     * Ordered by LAYER_COMPARATOR; a layer that compares equal to one already held is not stored a
     * second time.
     */
    private final NavigableSet<VirtualLayer> layers = new TreeSet<>(LAYER_COMPARATOR);

    @Override
    public void addLayer(ExtendableVirtualMagnificationLevel.AddableVirtualLayer layer) {
        // The back-reference is set before the add, so a layer that the set rejects as a duplicate
        // still points at this level.
        layer.setMagnificationLevel(this);
        layers.add(layer);
    }

    @Override
    public int getLayerCount() {
        return layers.size();
    }

    @Override
    public boolean hasLayers() {
        return !layers.isEmpty();
    }

    @Override
    public List<VirtualLayer> getLayers() {
        // Returns a fresh list in ascending order, so callers may change it without touching the
        // set.
        return new ArrayList<>(layers);
    }

    @Override
    public Iterable<VirtualLayer> getLayersReversed() {
        // Reverses the copy from getLayers, which gives highest-first order.
        List<VirtualLayer> _layers = getLayers();
        Collections.reverse(_layers);
        return _layers;
    }

    @Override
    public VirtualLayer getLayerAbove(VirtualLayer layer) {
        // tailSet excludes the given layer, and first() throws NoSuchElementException when that
        // layer is the top one, so call this only for a layer below the top.
        return layers.tailSet(layer, false).first();
    }

    @Override
    public VirtualLayer getLayerBelow(VirtualLayer layer) {
        // headSet excludes the given layer, and last() throws NoSuchElementException when that
        // layer is the bottom one.
        return layers.headSet(layer).last();
    }

    @Override
    public boolean isBottomLayer(VirtualLayer layer) {
        // Checks identity, not equals; first() throws NoSuchElementException when the level has no
        // layers.
        return layer == layers.first();
    }

    @Override
    public boolean isTopLayer(VirtualLayer layer) {
        return layer == layers.last();
    }

    @Override
    public VirtualLayer getDefaultLayer() {
        // Walks the layers in ascending order and returns the first one at z-level index 0.
        // Without such a layer it returns the lowest layer, and null when there are none.
        for (VirtualLayer layer : layers) {
            if (layer.getZLevel().getZLevelIndex() == 0) {
                return layer;
            }
        }
        return !layers.isEmpty() ? layers.first() : null;
    }

    private static final Comparator<VirtualLayer> LAYER_COMPARATOR = new Comparator<VirtualLayer>() {
        @Override
        public int compare(VirtualLayer o1, VirtualLayer o2) {
            return SlideUtils.compare(o1, o2);
        }
    };

    private final double micronsPerPixel;
    private final double magnification;
    private final double relativeMagnificationIndex;

    @Override
    public double getRelativeMagnificationIndex() {
        return relativeMagnificationIndex;
    }

    @Override
    public String getFormattedMagnification() {
        StringBuilder builder = new StringBuilder();
        // A known magnification is formatted according to the image's magnification type. Optical
        // values get an X suffix; digital values are multiplied by 100 and get a % suffix, so 0.5
        // becomes 50 before rounding. Any other type appends nothing at this point.
        if (magnification != 0) {
            switch (image.getMagnificationType()) {
                case OPTICAL:
                    appendFormattedOpticalMagnification(magnification, builder);
                    break;
                case DIGITAL:
                    appendFormattedDigitalMagnification(magnification, builder);
                    break;
                default:
                    break;
            }
        } else {
            // no magnification known: fall back to the relative index as a percentage
            appendFormattedDigitalMagnification(getRelativeMagnificationIndex(), builder);
        }
        // Runs after either branch, so a level with no magnification and index 2 is formatted as
        // 200 with '%' and then ' DIG' appended.
        if (isDigitallyZoomed()) {
            builder.append(" DIG");
        }
        return builder.toString();
    }

    private static void appendFormattedOpticalMagnification(double magnification, StringBuilder builder) {
        // NumberFormat.getInstance uses the default locale, so the decimal and grouping separators
        // depend on it.
        builder.append(NumberFormat.getInstance().format(NumberUtil.round(magnification, 3))).append("X");
    }

    private static void appendFormattedDigitalMagnification(double magnification, StringBuilder builder) {
        builder.append(NumberFormat.getInstance().format(NumberUtil.round(magnification * 100, 3)))
                .append("%");
    }

    @Override
    public PixelDimension getLayerSize() {
        // getClippingArea is not implemented here and is left to subclasses.
        return getClippingArea().getDimension();
    }

    @Override
    public double getMagnification() {
        return magnification;
    }

    @Override
    public double getPixelSizeValue() {
        // Falls back to the inverse of the relative index when microns per pixel is not positive:
        // an index of 0.25 gives 4, and an index of 0 gives positive infinity.
        return micronsPerPixel > 0 ? micronsPerPixel : 1 / relativeMagnificationIndex;
    }

    @Override
    public boolean isPixelSizeInMicrons() {
        return micronsPerPixel > 0;
    }

    private boolean isDigitallyZoomed() {
        // Strictly above 1, so an index of exactly 1 does not count as zoomed.
        return relativeMagnificationIndex > 1L;
    }

    @Override
    public String toString() {
        return "AbstractVirtualMagnificationLevelImpl {" +
                "magnification: " + magnification +
                ", micronsPerPixel: " + micronsPerPixel +
                ", relativeMagnificationIndex: " + relativeMagnificationIndex +
                '}';
    }

    @Override
    public int compareTo(MagnificationLevel o) {
        return SlideUtils.compare(this, o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Accepts any MagnificationLevel and compares through its getters, so a level of another
        // class can equal this one.
        if (!(o instanceof MagnificationLevel)) return false;

        MagnificationLevel that = (MagnificationLevel) o;

        if (Double.compare(that.getMagnification(), magnification) != 0) return false;
        if (that.isPixelSizeInMicrons() != isPixelSizeInMicrons()) return false;
        // Compares the derived pixel size, so two levels with non-positive microns per pixel and
        // the same relative index match even when their raw microns differ.
        if (Double.compare(that.getPixelSizeValue(), getPixelSizeValue()) != 0) return false;
        if (Double.compare(that.getRelativeMagnificationIndex(), relativeMagnificationIndex) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = 0;
        // A non-positive microns value hashes as 0, which keeps the hash in line with equals for
        // levels that use the fallback pixel size. Likewise 0 and -0.0 hash as 0 for the other two
        // values.
        temp = micronsPerPixel > 0 ? Double.doubleToLongBits(micronsPerPixel) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = magnification != 0 ? Double.doubleToLongBits(magnification) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = relativeMagnificationIndex != 0 ? Double.doubleToLongBits(relativeMagnificationIndex) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
