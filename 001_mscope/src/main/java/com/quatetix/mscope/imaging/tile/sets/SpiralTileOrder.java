package com.quatetix.mscope.imaging.tile.sets;

import com.quatetix.mscope.common.media.ItemCountWithOffset2D;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.util.Iterator;

/**
 * A special tile order that organizes the order of the tiles to be spiral outwards from the center of the tile set.
 */
class SpiralTileOrder implements TileOrder {
    /* The offset of the tile coordinates x value. */
    private static final int X = 0;
    /* The offset of the tile coordinates y value. */
    private static final int Y = 1;

    /**
     * The sign of one step along an axis. NORTH raises y and SOUTH lowers it.
     */
    private static final int FORWARD = 1;
    private static final int BACKWARD = -1;

    /**
     * The directions the spiral tile ordering can take.
     */
    private enum Direction {
        /**
         * The constant order is the turn order. getNextDirection cycles NORTH, EAST, SOUTH, WEST
         * by ordinal.
         */
        NORTH(Y, FORWARD),
        EAST(X, FORWARD),
        SOUTH(Y, BACKWARD),
        WEST(X, BACKWARD);

        /**
         * The position offset in the x, y array corrisponding to the tile coordinate of this Direction.
         */
        private int pos;
        /**
         * -1 or +1 depending on if you want to advance in the positive or negitive direction.
         */
        private int dir;

        Direction(int pos, int dir) {
            this.pos = pos;
            this.dir = dir;
        }

        public int getPos() {
            return pos;
        }

        public int getDir() {
            return dir;
        }
    }

    private final ItemCountWithOffset2D tiles;

    private final TileSourceId tileSourceId;


    /**
     * Constructor.
     *
     * @param tiles        the source boundaries to set the tile order.
     * @param tileSourceId the tileIds of the source of the tiles.
     */
    SpiralTileOrder(ItemCountWithOffset2D tiles, TileSourceId tileSourceId) {
        this.tiles = tiles;
        this.tileSourceId = tileSourceId;
    }

    @Override
    public Iterator<TileId> iterator() {
        return new SpiralTileDownloadOrderIterator();
    }

    /**
     * Iterates through the tiles in a spiral fashion starting at the center of the source tiles.
     */
    private class SpiralTileDownloadOrderIterator implements Iterator<TileId> {
        /* Lower and upper bounds per axis; the first index is 0 for x and 1 for y. */
        private int[][] maxPositions = new int[2][2];
        /**
         * linesLeft counts lines of the current length still to draw; stepsLeft counts the steps
         * left in the current line.
         */
        private int linesLeft = 0;
        private int stepsLeft = 0;
        /* The number of steps to travel in the current line. */
        private int currentStepSize = -1;
        private int[] currentPosition = new int[2];
        private Direction currentDirection;
        private boolean finished = false;


        private SpiralTileDownloadOrderIterator() {
            currentDirection = Direction.NORTH;

            // Lower bounds are clamped at 0, so negative coordinates are never returned. Upper
            // bounds are the last index inside the box.
            maxPositions[0][0] = Math.max(tiles.getXOffset(), 0);
            maxPositions[0][1] = tiles.getXOffset() + tiles.getWidth() - 1;
            maxPositions[1][0] = Math.max(tiles.getYOffset(), 0);
            maxPositions[1][1] = tiles.getYOffset() + tiles.getHeight() - 1;
            // Start at the centre of the clamped bounds, rounding down for even sizes. Offset 0 and
            // width 4 give x = 1.
            currentPosition[X] = maxPositions[0][0] + ((maxPositions[0][1] - maxPositions[0][0]) / 2);
            currentPosition[Y] = maxPositions[1][0] + ((maxPositions[1][1] - maxPositions[1][0]) / 2);
        }


        @Override
        public boolean hasNext() {
            // there is no next tile once the spiral is finished or has left the tile boundaries.
            return !finished && !isOff();
        }

        @Override
        public TileId next() {
            TileId nextTile = new TileId(tileSourceId, new TileCoordinate(currentPosition[X], currentPosition[Y]));
            advance();
            // Skips positions outside the box so the next returned tile lies inside it. The loop
            // also stops once the spiral is finished.
            while (isOff() && !finished) {
                advance();
            }

            return nextTile;
        }

        /**
         * Line lengths run 1, 1, 2, 2, 3, 3 and so on, and the first turn goes EAST. From centre
         * (c,d) the order is (c,d), (c+1,d), (c+1,d-1), (c,d-1), (c-1,d-1), (c-1,d).
         */
        private void advance() {
            if (stepsLeft > 0) {
                step();
            } else if (linesLeft > 0) {
                turn();
                step();
            } else if (!isFinished()) {
                nextStepSize();
                turn();
                step();
            } else {
                finished = true;
            }
        }


        private Direction getNextDirection() {
            Direction[] directions = Direction.values();
            // The modulo wraps WEST back to NORTH.
            return directions[(currentDirection.ordinal() + 1) % directions.length];
        }


        /**
         * Increases the length of each line to the next step size.
         */
        private void nextStepSize() {
            // The step size starts at -1, so the first call makes it 0, which means lines of one
            // step.
            currentStepSize++;
            // Each line length is drawn twice before it grows.
            linesLeft = 2;
        }

        /**
         * Turns to the next direction and starts a new line.
         */
        private void turn() {
            currentDirection = getNextDirection();
            linesLeft--;
            // A line takes currentStepSize + 1 steps.
            stepsLeft = currentStepSize + 1;
        }

        /**
         * Steps one space in the current direction.
         */
        private void step() {
            currentPosition[currentDirection.getPos()] += currentDirection.getDir();
            stepsLeft--;
        }

        /**
         * Determines if the spiral has moved beyond the tile boundaries on both axes.
         *
         * @return true if the current position is more than one step outside the bounding box on both axes.
         */
        private boolean isFinished() {
            return (
                    (currentPosition[0] < maxPositions[0][0] - 1 || currentPosition[0] > maxPositions[0][1] + 1)
                            &&
                            (currentPosition[1] < maxPositions[1][0] - 1 || currentPosition[1] > maxPositions[1][1] + 1)
            );

        }

        /**
         * Determines if the current step is off the boundaries of the bounding box of the tiles to order.
         *
         * @return true if the current position lies outside the bounding box.
         */
        private boolean isOff() {
            return (
                    currentPosition[0] < maxPositions[0][0] || currentPosition[0] > maxPositions[0][1] ||
                            currentPosition[1] < maxPositions[1][0] || currentPosition[1] > maxPositions[1][1]
            );
        }


        @Override
        public void remove() {
            throw new RuntimeException("Not implemented");
        }
    }

}
