/*
 * Indexes one layer's tiles by (x, y, z) coordinate and records each tile's file offset and
 * length. As tiles are added it tracks the minimum and maximum of each coordinate, and from these
 * it derives the tile counts along x and y and the default z plane to read.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.olympus.ets;

import java.util.Map;
import java.util.TreeMap;

class LayerDescriptorSet implements Comparable {

    private Map<TileIndex, TileDescriptor> descriptors = new TreeMap<>();
    private int layer;
    /**
     * -1 marks a bound with no tile yet; the first add replaces it, and later adds widen it.
     */
    private int xMax = -1;
    private int xMin = -1;
    private int yMax = -1;
    private int yMin = -1;
    private int zMax = -1;
    private int zMin = -1;

    public LayerDescriptorSet(int layer) {
        this.layer = layer;
    }

    public void add(int x, int y, int z, long offset, int length) {
        // Adding an (x, y, z) that is already present replaces the earlier descriptor.
        descriptors.put(new TileIndex(x, y, z), new TileDescriptor(offset, length));
        xMax = xMax == -1 ? x : Math.max(xMax, x);
        xMin = xMin == -1 ? x : Math.min(xMin, x);
        yMax = yMax == -1 ? y : Math.max(yMax, y);
        yMin = yMin == -1 ? y : Math.min(yMin, y);
        zMax = zMax == -1 ? z : Math.max(zMax, z);
        zMin = zMin == -1 ? z : Math.min(zMin, z);
    }

    public TileDescriptor get(int x, int y) {
        return get(x, y, getPrimaryZIndex());
    }

    public TileDescriptor get(int x, int y, int z) {
        return descriptors.get(new TileIndex(x, y, z));
    }

    public int getMedianZIndex() {
        // Integer division takes the middle plane: z 0..4 gives 2, z 0..3 gives 1. With no tiles
        // both bounds are -1, so the result is -1.
        return (zMax + zMin) / 2;
    }

    public int getPrimaryZIndex() {
        return getMedianZIndex();
    }

    public int getTileCountX(){
        // Counts the span from min to max including both ends, so x indices 2..9 give 8 even if
        // some of those tiles are absent.
        return xMax - xMin + 1;
    }

    public int getTileCountY(){
        return yMax - yMin + 1;
    }

    @Override
    public int compareTo(Object o) {
        if (! (o instanceof LayerDescriptorSet)) throw new ClassCastException();
        LayerDescriptorSet that = (LayerDescriptorSet) o;
        return this.layer - that.layer;
    }

    /**
     * Used as a TreeMap key, so compareTo, ordering by x then y then z, decides lookups; equals
     * and hashCode agree with it.
     */
    protected static class TileIndex implements Comparable {
        int x;
        int y;
        int z;

        public TileIndex(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TileIndex that = (TileIndex) o;

            if (x != that.x) return false;
            if (y != that.y) return false;
            return z == that.z;

        }

        @Override
        public int hashCode() {
            int result = x;
            result = 31 * result + y;
            result = 31 * result + z;
            return result;
        }

        @Override
        public int compareTo(Object o) {
            if (! (o instanceof TileIndex)) throw new ClassCastException();
            TileIndex that = (TileIndex) o;
            if (that.x != this.x) {
                return this.x - that.x;
            } else if (that.y != this.y) {
                return this.y - that.y;
            } else {
                return this.z - that.z;
            }
        }
    }

    protected static class TileDescriptor {
        long offset;
        int length;

        public TileDescriptor(long offset, int length) {
            this.length = length;
            this.offset = offset;
        }
    }

    @Override
    public String toString() {
        return "LayerDescriptorSet{" +
                "descriptors=" + descriptors +
                ", layer=" + layer +
                ", xMax=" + xMax +
                ", xMin=" + xMin +
                ", yMax=" + yMax +
                ", yMin=" + yMin +
                ", zMax=" + zMax +
                ", zMin=" + zMin +
                '}';
    }
}
