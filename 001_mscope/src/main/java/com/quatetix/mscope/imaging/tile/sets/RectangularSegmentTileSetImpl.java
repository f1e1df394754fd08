package com.quatetix.mscope.imaging.tile.sets;

import com.quatetix.mscope.common.media.ItemCountWithOffset2D;
import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileUtils;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A SegmentTileSet implementation that assumes a given area will contain
 * a contiguous set of tiles.
 */
public class RectangularSegmentTileSetImpl extends AbstractSegmentTileSetImpl implements SegmentTileSet {
    /* A cache of the TileIds contained in this tile set. */
    private Iterable<TileId> tileIds = null;

    /**
     * Constructor.
     * @param segment The source virtual segment.
     * @param tileSelection The boundaries in tile coordinates.
     */
    public RectangularSegmentTileSetImpl(VirtualSegment segment, ItemCountWithOffset2D tileSelection) {
        super(segment, tileSelection);
    }


    /**
     * Constructor.
     * @param segment The source virtual segment.
     * @param tileSelection The boundaries in tile coordinates.
     * @param opacity Opacity level.
     * @param brightness Brightness level.
     * @param contrast Contrast level.
     */
    public RectangularSegmentTileSetImpl(VirtualSegment segment, ItemCountWithOffset2D tileSelection, double opacity, int brightness, double contrast) {
        super(segment, tileSelection, opacity, brightness, contrast);
    }

    @Override
    public boolean containsTile(TileId tileId) {
        int x = tileId.getXCoordinate();
        int y = tileId.getYCoordinate();

        // The tile must come from this segment's tile source and lie in the half-open box. For
        // example, xOffset 2 and width 3 admit x = 2, 3 and 4.
        return tileId.getTileSourceId().equals(segment.getTileSourceId())
                && x >= tileSelection.getXOffset()
                && x < tileSelection.getXOffset() + tileSelection.getWidth()
                && y >= tileSelection.getYOffset()
                && y < tileSelection.getYOffset() + tileSelection.getHeight();
    }

    @Override
    public int getTileCount() {
        // The box has no holes, so every cell counts. A 4 by 3 selection gives 12.
        return tileSelection.getWidth() * tileSelection.getHeight();
    }

    @Override
    public Iterable<TileId> getTileIdsForDownload() {
        // Builds a fresh spiral order on each call, starting at the centre of the box. getTileIds
        // instead walks column by column.
        return new SpiralTileOrder(tileSelection, segment.getTileSourceId());
    }

    @Override
    public Iterable<TileId> getTileIds() {
        // The list is built once on first use and then cached. Boundaries and segment are final,
        // so the cached ids stay valid.
        if(tileIds == null) {
            List<TileId> _tileIds = new ArrayList<TileId>(getTileCount());
            // x is the outer loop, so ids come column by column: (x0,y0), (x0,y0+1) and so on.
            for(int x = tileSelection.getXOffset(); x < tileSelection.getXOffset() + tileSelection.getWidth(); x++) {
                for(int y = tileSelection.getYOffset(); y < tileSelection.getYOffset() + tileSelection.getHeight(); y++) {
                    _tileIds.add(new TileId(segment.getTileSourceId(), new TileCoordinate(x, y)));
                }
            }
            tileIds = _tileIds;
        }
        return tileIds;
    }


    @Override
    public boolean isHidingArea(ItemCountWithOffset2D area) {
        // The tile boundaries are turned into an area by TileUtils, and the query must fit wholly
        // inside. Shared edges count: (0,0,10,10) contains (5,5,5,5).
        return contains(TileUtils.getTilesArea(tileSelection, segment), area);
    }

    /**
     * Answers true if the container contains the containee.
     *
     * @param container the container
     * @param containee the containee
     * @return true if the container contains the containee
     */
    public boolean contains(ItemCountWithOffset2D container, ItemCountWithOffset2D containee) {
        return toRectangle(container).contains(toRectangle(containee));
    }


    /**
     * Converts an ItemCountWithOffset to a Rectangle.
     *
     * @param itemCount the ItemCount/offset to read from.
     * @return a Rectangle
     */
    public Rectangle toRectangle(ItemCountWithOffset2D itemCount) {
        return new Rectangle(itemCount.getXOffset(), itemCount.getYOffset(), itemCount.getWidth(), itemCount.getHeight());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!super.equals(o)) {
            return false;
        }

        if(getClass() == o.getClass()) {
            // Same class: the tile ids follow from segment and boundaries alone, so no list is
            // built.
            return ObjectUtil.isEqual(tileSelection, ((RectangularSegmentTileSetImpl) o).tileSelection);
        }

        if(o instanceof SegmentTileSet) {
            // Another implementation is equal only when its tile ids match too. A sparse set over
            // the same box with nothing hidden would qualify.
            return hasSameTileIdsAs(this, (SegmentTileSet) o);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Uses only segment and boundaries. Opacity, brightness and contrast do not change the
        // hash.
        int result = segment.hashCode();
        result = 31 * result + tileSelection.hashCode();
        return result;
    }
}
