package com.quatetix.mscope.imaging.tile.sets;

import com.quatetix.mscope.common.media.ItemCountWithOffset2D;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileUtils;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * A SegmentTileSet in which some tiles of the bounding area may be hidden.  This implementation depends on a
 * TreeSet of visible tiles.
 */
public class SparseSegmentTileSetImpl extends AbstractSegmentTileSetImpl implements SegmentTileSet {
    /* Maintain a Set of visible TileIds. */
    private final Set<TileId> tileIds = new TreeSet<TileId>();


    /**
     * Constructor.
     *
     * @param segment     The source virtual segment.
     * @param tiles       The allowed valid tiles for this image.
     * @param hiddenTiles The tiles that this tile set does not contain.
     * @param opacity     Opacity level.
     * @param brightness  Brightness level.
     * @param contrast    Contrast level.
     */
    public SparseSegmentTileSetImpl(VirtualSegment segment, ItemCountWithOffset2D tiles, Collection<TileId> hiddenTiles,
                                    double opacity, int brightness, double contrast) {
        super(segment, tiles, opacity, brightness, contrast);
        // Must run after super, because addVisibleTiles reads segment.
        addVisibleTiles(tiles, hiddenTiles);
    }


    /**
     * Adds every coordinate of the box, then removes the hidden ones. Hidden ids outside the box
     * or from another source have no effect.
     */
    private void addVisibleTiles(ItemCountWithOffset2D tiles, Collection<TileId> hiddenTiles) {
        for (int x = tiles.getXOffset(); x < tiles.getWidth() + tiles.getXOffset(); x++) {
            for (int y = tiles.getYOffset(); y < tiles.getHeight() + tiles.getYOffset(); y++) {
                tileIds.add(new TileId(segment.getTileSourceId(), new TileCoordinate(x, y)));
            }
        }
        removeAll(hiddenTiles);
    }


    /**
     * Adds a visible tile to the tile set.
     *
     * @param tileId the tile to add to the tile set.
     */
    public void add(TileId tileId) {
        // Tiles outside the boundaries are accepted. getBoundaries keeps reporting the
        // constructor's box.
        tileIds.add(tileId);
    }

    /**
     * Adds the visible tiles to the tile set.
     *
     * @param tileIds the tiles to add to the tile set.
     */
    public void addAll(Collection<TileId> tileIds) {
        this.tileIds.addAll(tileIds);
    }

    /**
     * Removes a visible tile from the tile set.
     *
     * @param tileId the tile to be removed from the tile set.
     */
    public void remove(TileId tileId) {
        tileIds.remove(tileId);
    }


    /**
     * Removes the visible tiles from the tile set.
     *
     * @param tileIds the tiles to be removed from the tile set.
     */
    public void removeAll(Collection<TileId> tileIds) {
        this.tileIds.removeAll(tileIds);
    }


    @Override
    public Iterable<TileId> getTileIdsForDownload() {
        // Download order is the TreeSet's natural TileId order, not a spiral.
        return getTileIds();
    }


    @Override
    public Iterable<TileId> getTileIds() {
        // This is a read-only view, not a snapshot: later add and remove calls show through it.
        return Collections.unmodifiableSet(tileIds);
    }

    @Override
    public boolean containsTile(TileId tileId) {
        return tileIds.contains(tileId);
    }

    /**
     * Gets the number of tiles in the set.
     *
     * @return the number of tiles in the tile set.
     */
    @Override
    public int getTileCount() {
        return tileIds.size();
    }


    @Override
    public boolean isHidingArea(ItemCountWithOffset2D area) {
        // Subtracts each visible tile's area from the query and stops as soon as nothing is left.
        // An empty query returns true once at least one tile exists, and false for an empty set.
        Area remArea = toArea(area);

        for (TileId tileId : getTileIds()) {
            // Works in the area units of TileUtils.getTileArea, not tile coordinates.
            ItemCountWithOffset2D tileArea = TileUtils.getTileArea(tileId.getTileCoordinate().getX(), tileId.getTileCoordinate().getY(), segment);
            remArea.subtract(toArea(tileArea));
            if (remArea.isEmpty()) {
                return true;
            }

        }
        return false;
    }

    /**
     * Converts an ItemCountWithOffset to a Java Area.
     *
     * @param itemCount the ItemCount/offset to convert from.
     * @return a Java Area object with the area supplied.
     */
    public Area toArea(ItemCountWithOffset2D itemCount) {
        return new Area(new Rectangle(itemCount.getXOffset(), itemCount.getYOffset(), itemCount.getWidth(), itemCount.getHeight()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!super.equals(o)) {
            return false;
        }

        if (o instanceof SegmentTileSet) {
            // Superclass equality already matched settings, segment and boundaries. Comparing ids
            // here also makes the hidden tiles match.
            return hasSameTileIdsAs(this, (SegmentTileSet) o);
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The hash includes the mutable id set. add or remove changes it, so the set must not be
        // changed while it is held as a key in a hash-based collection.
        result = 31 * result + (tileIds != null ? tileIds.hashCode() : 0);
        return result;
    }
}
