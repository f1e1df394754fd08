/*
 * Describes the single physical layer of a singular physical image as one tile that covers the
 * whole slide. Tile size and layer size are both the slide size, read through the owning image,
 * the tile count is 1 by 1 and the only z-level is index 0. Magnification values come from the
 * magnification level given to the constructor, and no value is cached.
 */
package com.quatetix.mscope.imaging.slides.virtual.impl.singular;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacementImpl;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

import java.awt.Color;
import java.util.Arrays;

class SingularPhysicalLayer implements PhysicalLayer {

    private final MagnificationLevel magnificationLevel;
    private final PhysicalImage physicalImage;

    public SingularPhysicalLayer(MagnificationLevel magnificationLevel, PhysicalImage physicalImage) {
        this.physicalImage = physicalImage;
        this.magnificationLevel = magnificationLevel;
    }

    @Override
    public int compareTo(PhysicalLayer o) {
        return PhysicalSlideUtils.compare(this, o);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public double getMagnification() {
        return magnificationLevel.getMagnification();
    }

    @Override
    public double getRelativeMagnificationIndex() {
        return magnificationLevel.getRelativeMagnificationIndex();
    }

    @Override
    public double getMicronsPerPixel() {
        return magnificationLevel.isPixelSizeInMicrons()? magnificationLevel.getPixelSizeValue(): 0;
    }

    /**
     * Same as getLayerSize, so one tile spans the layer: for a 2000 by 1500 slide the tile is 2000
     * by 1500, and the 1 by 1 tile count covers it exactly.
     */
    @Override
    public PixelDimension getTileSize() {
        return physicalImage.getSlide().getSlideSize();
    }

    @Override
    public PixelDimension getTileOverlap() {
        // Returns a default-constructed dimension on each call; with a single tile there is no
        // neighbour to overlap.
        return new PixelDimension();
    }

    @Override
    public ItemCount2D getTileCount() {
        return new ItemCount2D(1, 1);
    }

    @Override
    public MaximumTileDisplacement getMaximumTileDisplacement() {
        // Returns a new default-constructed displacement on each call.
        return new MaximumTileDisplacementImpl();
    }

    @Override
    public PixelDimension getLayerSize() {
        return physicalImage.getSlide().getSlideSize();
    }

    @Override
    public PhysicalImage getImage() {
        return physicalImage;
    }

    @Override
    public PhysicalLayerId getId() {
        // Built from getIndex, so the id always wraps index 0.
        return new PhysicalLayerId(getIndex());
    }

    @Override
    public Color getAlphaColour() {
        return null;
    }

    @Override
    public Iterable<Integer> getZLevels() {
        // A single z-level 0, matching getZLevelCount and the index of the singular z-level.
        return Arrays.asList(0);
    }

    @Override
    public int getZLevelCount() {
        return 1;
    }

    @Override
    public boolean hasMultipleZLevels() {
        return false;
    }

    @Override
    public boolean isNativeLayer() {
        return false;
    }
}
