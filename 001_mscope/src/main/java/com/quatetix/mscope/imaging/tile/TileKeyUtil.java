/*
 * Builds tile ids from a source and coordinates, or from an existing tile's fields.
 */
package com.quatetix.mscope.imaging.tile;

public final class TileKeyUtil {
    private TileKeyUtil() {
    }

    public static TileId getTileKey(Tile tile) {
        // Widens the tile's short coordinates back to int.
        return getTileKey(tile.getTileSourceId(), tile.getX(), tile.getY());
    }

    public static TileId getTileKey(TileSourceId tileSourceId, int x, int y) {
        return new TileId(tileSourceId, new TileCoordinate(x, y));
    }

}
