/*
 * Describes the largest pixel shift a tile may have in each cardinal direction, and offers a
 * shared all-zero constant.
 */
package com.quatetix.mscope.imaging.slides.physical;

public interface MaximumTileDisplacement {

    /**
     * The ordinal order N, E, W, S matters: MaximumTileDisplacementImpl indexes its array by
     * ordinal and flips direction with 3 - ordinal.
     */
    enum Direction {
        NORTH,
        EAST,
        WEST,
        SOUTH
    }

    MaximumTileDisplacement NO_MAXIMUM_TILE_DISPLACEMENT = new MaximumTileDisplacement() {
        @Override
        public boolean hasDisplacement() {
            return false;
        }

        @Override
        public int getDisplacement(Direction dir) {
            return 0;
        }

        // Equal to any implementation that reports zero in all four directions, such as a freshly
        // built MaximumTileDisplacementImpl.
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof MaximumTileDisplacement)) {
                return false;
            }

            final MaximumTileDisplacement that = (MaximumTileDisplacement) obj;
            for (Direction dir : Direction.values()) {
                if (getDisplacement(dir) != that.getDisplacement(dir)) {
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * Determine whether this maximum tile displacement represents a valid displacement.
     *
     * @return true if at least one surrounding tile displacement is provided
     */
    boolean hasDisplacement();

    int getDisplacement(Direction dir);
}
