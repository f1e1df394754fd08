package com.quatetix.mscope.imaging.tile.sets;

import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.tile.TileId;

import java.util.Collections;

/**
 * Defines a set of tiles.
 */
public interface TileSet {
    /**
     * An empty default set of no tiles.
     */
    TileSet NO_TILE_SET = new TileSet() {
        // A shared, stateless instance. It reports the builder's empty default layer for its
        // layer.
        public VirtualLayer getLayer() {
            return VirtualImageBuilder.EMPTY_DEFAULT_LAYER;
        }

        // There is no segment tile set, which matches the zero counts and isEmpty returning true.
        public Iterable<SegmentTileSet> getSegmentTileSetsInPaintOrder() {
            return Collections.emptyList();
        }

        public int getSegmentTileSetCount() {
            return 0;
        }

        public boolean isEmpty() {
            return true;
        }

        // No tile is ever contained, whatever id is given.
        public boolean containsTile(TileId tileId) {
            return false;
        }


        // Both image counts are 0, so they add up to the segment tile set count of 0.
        public int getFluorescenceImageCount() {
            return 0;
        }

        public int getBrightFieldImageCount() {
            return 0;
        }
    };

    /**
     * The VirtualLayer from which the SegmentTileSets in this TileSet are created.
     *
     * @return the VirtualLayer from which SegmentTileSets are created.
     */
    VirtualLayer getLayer();

    /**
     * Gets an iterator of the SegmentTileSets in the TileSet.
     *
     * @return an iterator of the SegmentTileSets in the TileSet.
     */
    Iterable<SegmentTileSet> getSegmentTileSetsInPaintOrder();

    /**
     * Gets the number of SegmentTileSets in the TileSet.
     *
     * @return the number of SegmentTileSets in the TileSet.
     */
    int getSegmentTileSetCount();

    /**
     * Answers true if the tile is present in the tile set and should be displayed.
     *
     * @param tileId the tile to check.
     * @return true if the tile is present (not hidden) in the tile set.
     */
    boolean containsTile(TileId tileId);

    /**
     * Answers true if there isn't anything in the tile set.
     *
     * @return true if there isn't anything in the tile set.
     */
    boolean isEmpty();


    /**
     * Gets the count of fluoresence images in the tile set.
     *
     * @return the count of fluorescence images to download for this tile set.
     */
    int getFluorescenceImageCount();


    /**
     * Gets the count of bright field (non-fluoresence images) in the tile set.
     *
     * @return the count of bright field images to download for this tile set.
     */
    int getBrightFieldImageCount();
}
