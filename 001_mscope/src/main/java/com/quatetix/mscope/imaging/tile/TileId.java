/*
 * Identifies a tile by its source (image, layer, z-level) and grid coordinate, and serves as a map
 * key and sort key. Equality needs both parts equal. The hash combines the two parts and is cached
 * on first call, which relies on both fields being final. Ordering compares sources first and
 * falls back to coordinates only when the sources match.
 */
package com.quatetix.mscope.imaging.tile;

public final class TileId implements Comparable<TileId> {
    private final TileSourceId tileSourceId;
    private final TileCoordinate tileCoordinate;

    public TileId(TileSourceId tileSourceId, TileCoordinate tileCoordinate) {
        this.tileSourceId = tileSourceId;
        this.tileCoordinate = tileCoordinate;
    }

    /**
     * Copies the references to the same source and coordinate objects rather than duplicating
     * them.
     */
    public TileId(TileId tileId) {
        this(tileId.getTileSourceId(), tileId.getTileCoordinate());
    }

    public TileSourceId getTileSourceId() {
        return tileSourceId;
    }

    public TileCoordinate getTileCoordinate() {
        return tileCoordinate;
    }

    public int getXCoordinate() {
        return tileCoordinate.getX();
    }

    public int getYCoordinate() {
        return tileCoordinate.getY();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TileId)) return false;

        TileId tileId = (TileId) o;

        return tileCoordinate.equals(tileId.tileCoordinate) && tileSourceId.equals(tileId.tileSourceId);
    }

    // Hash code, computed lazily on first use
    private Integer hashcode = null;

    @Override
    public int hashCode() {
        if (hashcode == null) {
            int result = tileSourceId.hashCode();
            // Combines the two part hashes as source hash times 31 plus coordinate hash.
            result = 31 * result + tileCoordinate.hashCode();
            hashcode = result;
        }
        return hashcode;
    }

    @Override
    public int compareTo(TileId tileId) {
        if (!tileSourceId.equals(tileId.getTileSourceId())) {
            return tileSourceId.compareTo(tileId.getTileSourceId());
        }
        return tileCoordinate.compareTo(tileId.getTileCoordinate());
    }

    @Override
    public String toString() {
        return "TileId {" +
                "tileCoordinate: " + tileCoordinate +
                ", tileSourceId: " + tileSourceId +
                '}';
    }

    /**
     * Uses an all-zero source id with the coordinate's plain form.
     */
    public static TileId createPlain() {
        return new TileId(TileSourceId.createPlain(), TileCoordinate.createPlain());
    }
}
