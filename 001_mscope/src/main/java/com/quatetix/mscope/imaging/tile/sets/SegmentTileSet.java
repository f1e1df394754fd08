package com.quatetix.mscope.imaging.tile.sets;

import com.quatetix.mscope.common.media.ItemCountWithOffset2D;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.tile.TileId;

/**
 * Defines a set of tiles from a single segment.
 */
public interface SegmentTileSet {
    /**
     * The VirtualSegment from which the tiles for this tile set are derived.
     *
     * @return the segment from which this tile set is derived.
     */
    VirtualSegment getSegment();

    /**
     * Gets a series of TileIds that represent the tile download priority.
     *
     * @return a tile download priority
     */
    Iterable<TileId> getTileIdsForDownload();

    /**
     * Gets an iterator of the tileIds for this tile set.
     *
     * @return a list of tileIds
     */
    Iterable<TileId> getTileIds();

    /**
     * Answers true if this tile set contains a tile matching the TileId.
     *
     * @param tileId the tileId to check for
     * @return true if this tile set contains the tile
     */
    boolean containsTile(TileId tileId);

    /**
     * Gets the number of tiles in the set.
     *
     * @return the number of tiles in the tile set.
     */
    int getTileCount();

    /**
     * Answers true if the given area is hidden in the tile boundaries of this tile set.
     *
     * @param area the area to check
     * @return true if the area is hidden in the tile boundaries of this tile set.
     */
    boolean isHidingArea(ItemCountWithOffset2D area);


    /**
     * Gets the boundaries of this tile set in terms of tile coordinates.
     *
     * @return the tile boundaries of the tile set.
     */
    ItemCountWithOffset2D getBoundaries();

    /**
     * Gets the opacity level of this tile set.
     *
     * @return the opacity level for the tile set.
     */
    double getOpacity();

    /**
     * Gets the brightness level for this tile set.
     *
     * @return the brightness level for the tile set.
     */
    int getBrightness();

    /**
     * Gets the contrast level for this tile set.
     *
     * @return the contrast level for the tile set.
     */
    double getContrast();
}
