/*
 * Identifies where a tile comes from by image, layer and z-level numbers, fixed after
 * construction. Instances come only from the static factories, which set any part they don't take
 * to zero, so createForLayer(3) equals createForImageAndLayerAndZlevel(0, 3, 0). Equality, hashing
 * and ordering all use the three fields, and asPhysicalLayerId drops the z-level.
 */
package com.quatetix.mscope.imaging.tile;

import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;

public final class TileSourceId implements Comparable<TileSourceId> {
    private final int imageId;
    private final int layerId;
    private final int zLevelId;

    private TileSourceId(int imageId, int layerId, int zLevelId) {
        this.imageId = imageId;
        this.layerId = layerId;
        this.zLevelId = zLevelId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getLayerId() {
        return layerId;
    }

    public int getZLevelId() {
        return zLevelId;
    }

    /**
     * Keeps only image and layer, so ids that differ just in z-level map to the same physical
     * layer.
     */
    public PhysicalLayerId asPhysicalLayerId() {
        return new PhysicalLayerId(imageId, layerId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TileSourceId)) return false;

        TileSourceId that = (TileSourceId) o;

        return imageId == that.imageId
                && layerId == that.layerId
                && zLevelId == that.zLevelId;
    }

    @Override
    public int hashCode() {
        // For (1, 2, 3) the hash is (1 * 31 + 2) * 31 + 3 = 1026.
        int result = imageId;
        result = 31 * result + layerId;
        result = 31 * result + zLevelId;
        return result;
    }

    @Override
    public int compareTo(TileSourceId o) {
        // Orders by image, then layer, then z-level, returning the difference of the first field
        // that differs; comparing (1, 2, 0) with (1, 5, 0) gives -3.
        if (imageId != o.getImageId()) {
            return imageId - o.getImageId();
        }
        if (layerId != o.getLayerId()) {
            return layerId - o.getLayerId();
        }
        return zLevelId - o.getZLevelId();
    }

    @Override
    public String toString() {
        return "TileSourceId {" +
                "imageId: " + imageId +
                ", layerId: " + layerId +
                ", zLevelId: " + zLevelId +
                '}';
    }

    public static TileSourceId createPlain() {
        return new TileSourceId(0, 0, 0);
    }

    public static TileSourceId createForLayer(int layerNumber) {
        return new TileSourceId(0, layerNumber, 0);
    }

    public static TileSourceId createForImageAndLayer(int imageNumber, int layerNumber) {
        return new TileSourceId(imageNumber, layerNumber, 0);
    }

    public static TileSourceId createForImageAndLayerAndZlevel(int imageNumber, int layerNumber, int zLevel) {
        return new TileSourceId(imageNumber, layerNumber, zLevel);
    }

    public static TileSourceId createForLayerAndZlevel(int layerNumber, int zLevel) {
        return new TileSourceId(0, layerNumber, zLevel);
    }

    /**
     * Takes the image and layer indexes from the physical id and sets the z-level to zero.
     */
    public static TileSourceId createForPhysicalLayer(PhysicalLayerId layerId) {
        return new TileSourceId(layerId.getImageIndex(), layerId.getLayerIndex(), 0);
    }

    public static TileSourceId createForPhysicalLayerAndZLevel(PhysicalLayerId layerId, int zLevel) {
        return new TileSourceId(layerId.getImageIndex(), layerId.getLayerIndex(), zLevel);
    }
}
