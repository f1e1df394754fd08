package com.quatetix.mscope.imaging.tile;

/**
 * Immutable column/row position of a tile in its layer's tile grid. Used as a map key and in
 * sorted sets; ordered by x, then y.
 */
public final class TileCoordinate implements Comparable<TileCoordinate> {
    private final int x;
    private final int y;

    public TileCoordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TileCoordinate)) return false;

        TileCoordinate that = (TileCoordinate) o;

        return x == that.x && y == that.y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public int compareTo(TileCoordinate o) {
        if (x != o.getX()) {
            return Integer.compare(x, o.getX());
        }
        return Integer.compare(y, o.getY());
    }

    @Override
    public String toString() {
        return "TileCoordinate {x: " + x + ", y: " + y + '}';
    }

    /**
     * The origin tile (0, 0).
     */
    public static TileCoordinate createPlain() {
        return new TileCoordinate(0, 0);
    }
}
