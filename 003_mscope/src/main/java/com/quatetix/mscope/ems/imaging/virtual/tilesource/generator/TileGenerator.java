/*
 * Contract for building a single tile on demand from a coordinate, with a check that callers can
 * make first. DO_NOTHING_GENERATOR refuses every coordinate and throws if it is asked anyway.
 */
package com.quatetix.mscope.ems.imaging.virtual.tilesource.generator;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileIndexException;

public interface TileGenerator {

	static final TileGenerator DO_NOTHING_GENERATOR = new TileGenerator() {

		@Override
		public VirtualImageTile generateTile(TileCoordinate tileCoordinate)
				throws TileIndexException, MScopeException {
			throw new MScopeException("Do nothing generator cannot generate tiles");
		}

		@Override
		public boolean canGenerateTile(TileCoordinate tileCoordinate) {
			// The check always says no, so callers that test first never reach the exception
			// above.
			return false;
		}
	};

	VirtualImageTile generateTile(TileCoordinate tileCoordinate) throws TileIndexException, MScopeException;

	boolean canGenerateTile(TileCoordinate tileCoordinate);

}
