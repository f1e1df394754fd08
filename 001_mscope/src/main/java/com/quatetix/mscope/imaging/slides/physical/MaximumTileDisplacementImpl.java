/*
 * Stores one pixel displacement per cardinal direction in an array indexed by Direction ordinal,
 * and compares by value against any MaximumTileDisplacement.
 */
package com.quatetix.mscope.imaging.slides.physical;

import java.util.Arrays;

/**
 * Mutable implementation of MaximumTileDisplacement.
 */
public class MaximumTileDisplacementImpl implements MaximumTileDisplacement {

    /**
     * Indexed by Direction ordinal: 0 north, 1 east, 2 west, 3 south; zero means no displacement.
     */
    private final int[] displacements = new int[4];

    public MaximumTileDisplacementImpl() {
    }

    /**
     * Arguments come in north, east, south, west order, which differs from the enum's N, E, W, S
     * order.
     */
    public MaximumTileDisplacementImpl(int north, int east, int south, int west) {
        setDisplacement(Direction.NORTH, north);
        setDisplacement(Direction.EAST, east);
        setDisplacement(Direction.SOUTH, south);
        setDisplacement(Direction.WEST, west);
    }

    /**
     * Note: negative displacements are recorded under the opposite cardinal direction.
     *
     * @param dir          Cardinal direction
     * @param displacement Either > 0 or < 0
     */
    public void setDisplacement(Direction dir, int displacement) {
        int idx;
        if (displacement >= 0) {
            idx = dir.ordinal();
        } else {
            // A negative value keeps its sign and goes to the opposite slot: setDisplacement(EAST,
            // -5) sets the west entry (index 3 - 1 = 2) to -5 and leaves east unchanged.
            idx = 3 - dir.ordinal(); // Flip cardinal direction (order is N, E, W, S)
        }
        displacements[idx] = displacement;
    }

    @Override
    public boolean hasDisplacement() {
        for (Direction dir : Direction.values()) {
            if (displacements[dir.ordinal()] != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getDisplacement(Direction dir) {
        return displacements[dir.ordinal()];
    }

    @Override
    public String toString() {
        // Prints in N, E, S, W order, matching the four-argument constructor.
        return "[" +
                getDisplacement(Direction.NORTH) + ", " +
                getDisplacement(Direction.EAST) + ", " +
                getDisplacement(Direction.SOUTH) + ", " +
                getDisplacement(Direction.WEST) +
                ']';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MaximumTileDisplacement)) {
            return false;
        }

        final MaximumTileDisplacement that = (MaximumTileDisplacement) o;

        for (Direction dir : Direction.values()) {
            if (getDisplacement(dir) != that.getDisplacement(dir)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses Arrays.hashCode over the four entries, so value-equal instances of this class hash
        // alike.
        return (displacements != null ? Arrays.hashCode(displacements) : 0);
    }

}
