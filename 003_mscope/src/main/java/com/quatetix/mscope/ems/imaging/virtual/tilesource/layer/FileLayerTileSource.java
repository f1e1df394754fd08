/*
 * Combines a single-layer tile source with an open/close lifecycle, and supplies one shared
 * placeholder that the factory and manager hand out when no real source can be built or opened.
 */
package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.OpenAndClosable;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.imaging.tile.TileCoordinate;

import java.io.IOException;

/**
 * Provides tile data from some file on disk as synchronous method calls.
 */
public interface FileLayerTileSource extends LayerTileSource, OpenAndClosable {
    /**
     * Stateless fallback that reports the null layer id, holds no tiles and returns NULL_TILE for
     * any coordinate.
     */
    FileLayerTileSource EMPTY_LAYER_TILE_SOURCE = new FileLayerTileSource() {
        @Override
        public VirtualImageLayerId getVirtualImageLayerId() {
            return VirtualImageLayerId.NULL_ID;
        }

        @Override
        public VirtualImageTile getTile(final TileCoordinate tileCoordinate) {
            return VirtualImageTile.NULL_TILE;
        }

        @Override
        public boolean hasTile(final TileCoordinate tileCoordinate) {
            return false;
        }

        @Override
        public void open() throws IOException, MScopeException {
            // Opening always throws, so a caller that opens before use gets the placeholder back
            // instead of a live source; close does nothing, so releasing it is harmless.
            throw new MScopeException("Empty Layer Tile Source cannot be opened");
        }

        @Override
        public boolean isOpen() {
            return false;
        }

        @Override
        public void close() throws IOException {
            // Do nothing
        }
    };
}
