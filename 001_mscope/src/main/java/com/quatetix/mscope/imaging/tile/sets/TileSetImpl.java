/*
 * Groups the segment tile sets of one virtual layer in paint order and answers questions across
 * all of them. The constructor copies the given list. When there is exactly one entry, it also
 * keeps that entry so containsTile can ask it directly. It counts each entry once, as fluorescence
 * when its segment's image type is HR_FLUORESCENCE and as bright field otherwise. All state is set
 * during construction, and the getters only read it.
 */
package com.quatetix.mscope.imaging.tile.sets;

import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.tile.TileId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Simple implementation of the TileSet interface.
 */
public class TileSetImpl implements TileSet {
    /* The VirtualLayer of this TileSet. */
    private final VirtualLayer virtualLayer;
    /* A list of SegmentTileSets in paint order. */
    private final List<SegmentTileSet> segmentTileSetsInPaintOrder;
    /**
     * Set only when the constructor receives exactly one entry; it stays null for zero or several
     * entries, and null means the list must be searched.
     */
    private SegmentTileSet singleTileSet;
    /* The number of fluorescence images represented as SegmentTileSets in this TileSet. */
    private int fluorescenceImageCount = 0;
    /* The number of bright field images represented as SegmentTileSets in this TileSet. */
    private int brightFieldImageCount = 0;

    /**
     * Constructor.
     *
     * @param virtualLayer                The VirtualLayer of the SegmentTileSets of this TileSet.
     * @param segmentTileSetsInPaintOrder The SegmentTileSets this TileSet uses in paint order.
     */
    public TileSetImpl(VirtualLayer virtualLayer, SegmentTileSet... segmentTileSetsInPaintOrder) {
        // Arrays.asList wraps the array, and the other constructor copies its contents, so later
        // writes to the caller's array do not reach this set.
        this(virtualLayer, Arrays.asList(segmentTileSetsInPaintOrder));
    }


    /**
     * Constructor.
     *
     * @param virtualLayer                The VirtualLayer of the SegmentTileSets of this TileSet.
     * @param segmentTileSetsInPaintOrder The SegmentTileSets this TileSet uses in paint order.
     */
    public TileSetImpl(VirtualLayer virtualLayer, List<SegmentTileSet> segmentTileSetsInPaintOrder) {
        this.virtualLayer = virtualLayer;
        // Copying into a new list keeps this set from following later adds or removes on the
        // caller's list.
        this.segmentTileSetsInPaintOrder = new ArrayList<SegmentTileSet>(segmentTileSetsInPaintOrder.size());
        if (segmentTileSetsInPaintOrder.size() == 1) {
            singleTileSet = segmentTileSetsInPaintOrder.get(0);
        }
        this.segmentTileSetsInPaintOrder.addAll(segmentTileSetsInPaintOrder);


        if (singleTileSet != null) {
            addImageTypes(singleTileSet);
        } else {
            // Walks the caller's list, which holds the same entries as the copy; an empty list
            // leaves both counts at zero.
            for (SegmentTileSet sts : segmentTileSetsInPaintOrder) {
                addImageTypes(sts);
            }
        }
    }


    private void addImageTypes(SegmentTileSet sts) {
        // Any image type other than HR_FLUORESCENCE counts as bright field, so the two counts
        // always add up to the number of entries.
        if (sts.getSegment().getImageType() == ImageType.HR_FLUORESCENCE) {
            fluorescenceImageCount++;
        } else {
            brightFieldImageCount++;
        }
    }


    @Override
    public VirtualLayer getLayer() {
        return virtualLayer;
    }


    @Override
    public Iterable<SegmentTileSet> getSegmentTileSetsInPaintOrder() {
        return segmentTileSetsInPaintOrder;
    }


    @Override
    public int getSegmentTileSetCount() {
        return segmentTileSetsInPaintOrder.size();
    }


    @Override
    public boolean containsTile(TileId tileId) {
        if(singleTileSet != null) {
            return singleTileSet.containsTile(tileId);
        }

        // Returns on the first match in paint order; an empty list yields false.
        for (SegmentTileSet segmentTileSet : segmentTileSetsInPaintOrder) {
            if (segmentTileSet.containsTile(tileId)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean isEmpty() {
        // Empty means there are no segment tile sets, even when the present sets hold zero tiles.
        return segmentTileSetsInPaintOrder.isEmpty();
    }


    @Override
    public int getFluorescenceImageCount() {
        return fluorescenceImageCount;
    }


    @Override
    public int getBrightFieldImageCount() {
        return brightFieldImageCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because the classes must match exactly, an instance of a subclass is never equal to a
        // TileSetImpl.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TileSetImpl tileSet = (TileSetImpl) o;

        // List equality compares entries pairwise in order, so the same sets in a different paint
        // order are not equal.
        return ObjectUtil.isEqual(virtualLayer, tileSet.getLayer()) &&
                ObjectUtil.isEqual(segmentTileSetsInPaintOrder, tileSet.getSegmentTileSetsInPaintOrder());
    }

    @Override
    public int hashCode() {
        int result = (virtualLayer != null ? virtualLayer.hashCode() : 0);
        result = 31 * result + (segmentTileSetsInPaintOrder != null ? segmentTileSetsInPaintOrder.hashCode() : 0);
        // singleTileSet is derived from the list, so equal instances still produce the same hash.
        result = 31 * result + (singleTileSet != null ? singleTileSet.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Tile Set - ");
        for (SegmentTileSet segmentTileSet : segmentTileSetsInPaintOrder) {
            // Every boundary is followed by ", ", the last one included.
            sb.append(segmentTileSet.getBoundaries()).append(", ");
        }
        return sb.toString();
    }
}
