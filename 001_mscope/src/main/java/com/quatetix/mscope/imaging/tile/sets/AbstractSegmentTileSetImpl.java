package com.quatetix.mscope.imaging.tile.sets;

import com.quatetix.mscope.common.media.ItemCountWithOffset2D;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.tile.TileId;

import java.util.Collections;
import java.util.List;

/**
 * Simple base implementation of the SegmentTileSet interface.
 */
abstract class AbstractSegmentTileSetImpl implements SegmentTileSet {
    /* The VirtualSegment from which this tile set is derived. */
    protected final VirtualSegment segment;
    /* The bounding area of this tile set. */
    protected final ItemCountWithOffset2D tileSelection;

    private final double opacity;

    private final int brightness;

    private final double contrast;

    /**
     * Constructor.
     * @param segment The source virtual segment.
     * @param tileSelection The bounding area for this tile set.
     */
    protected AbstractSegmentTileSetImpl(VirtualSegment segment, ItemCountWithOffset2D tileSelection) {
        // Defaults mean full opacity 1.0, brightness 0 and contrast 0.0.
        this(segment, tileSelection, 1.0, 0, 0.0);
    }

    /**
     * Constructor.
     * @param segment The source virtual segment.
     * @param tileSelection The boundaries in tile coordinates.
     * @param opacity Opacity level.
     * @param brightness Brightness level.
     * @param contrast Contrast level.
     */
    protected AbstractSegmentTileSetImpl(VirtualSegment segment, ItemCountWithOffset2D tileSelection, double opacity, int brightness, double contrast) {
        this.segment = segment;
        this.tileSelection = tileSelection;
        this.opacity = opacity;
        this.brightness = brightness;
        this.contrast = contrast;
    }

    @Override
    public VirtualSegment getSegment() {
        return segment;
    }

    @Override
    public ItemCountWithOffset2D getBoundaries() {
        return tileSelection;
    }

    @Override
    public double getOpacity() {
        return opacity;
    }

    @Override
    public int getBrightness() {
        return brightness;
    }

    @Override
    public double getContrast() {
        return contrast;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any SegmentTileSet can match, not just subclasses, because every field is read back
        // through the interface getters.
        if (!(o instanceof SegmentTileSet)) {
            return false;
        }

        SegmentTileSet that = (SegmentTileSet) o;

        if (brightness != that.getBrightness()) {
            return false;
        }
        // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from -0.0.
        if (Double.compare(that.getContrast(), contrast) != 0) {
            return false;
        }
        if (Double.compare(that.getOpacity(), opacity) != 0) {
            return false;
        }
        if (segment != null ? !segment.equals(that.getSegment()) : that.getSegment() != null) {
            return false;
        }
        if (tileSelection != null ? !tileSelection.equals(that.getBoundaries()) : that.getBoundaries() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Combines the same five values that equals compares, with the usual multiplier of 31.
        result = (segment != null ? segment.hashCode() : 0);
        result = 31 * result + (tileSelection != null ? tileSelection.hashCode() : 0);
        // Both +0.0 and -0.0 pass this test as zero and hash to 0L. They only share a hash; equals
        // still tells them apart.
        temp = (opacity != +0.0d ? Double.doubleToLongBits(opacity) : 0L);
        // Folds the 64-bit pattern into 32 bits by XOR-ing its high and low halves.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + brightness;
        temp = (contrast != +0.0d ? Double.doubleToLongBits(contrast) : 0L);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Compares the tilesIds of two SegmentTileSets.
     *
     * @param set1 the first set.
     * @param set2 the second set to compare against the first.
     * @return true if they have the same TileIds
     */
    protected static boolean hasSameTileIdsAs(SegmentTileSet set1, SegmentTileSet set2) {
        // compare tile id lists.
        List<TileId> thisTiles = CollectionUtil.getItemsAsList(set1.getTileIds());
        // Sorting makes the result independent of iteration order, so row-, column- and
        // tree-ordered sets can compare equal. Duplicate ids still count.
        Collections.sort(thisTiles);

        List<TileId> thatTiles = CollectionUtil.getItemsAsList(set2.getTileIds());
        Collections.sort(thatTiles);

        return thisTiles.equals(thatTiles);
    }
}
