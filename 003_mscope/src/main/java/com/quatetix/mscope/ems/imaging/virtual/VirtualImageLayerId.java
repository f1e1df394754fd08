/*
 * Immutable key naming one image, layer and z-level, optionally qualified by a slide file path,
 * used to address content within a virtual image. Static factories set any number they are not
 * given to 0 and the path to an empty string. Conversions produce TileSourceId or PhysicalLayerId
 * values from the same numbers. Equality, hashing and ordering all include the path, so two ids
 * with equal numbers but different paths are distinct keys and sort by path first.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.tile.TileSourceId;

/**
 * Identifier class for retrieving images from a VirtualImage. Can contain image, layer and z-level number
 * as well as a slide file path.
 */
public class VirtualImageLayerId implements Comparable<VirtualImageLayerId> {
    /**
     * All three numbers are 0 and the path is empty, so it equals createPlain() and any id built
     * by the TileSourceId constructor from a source whose numbers are all zero.
     */
    public static final VirtualImageLayerId DEFAULT_BOTTOM_LAYER_ID = VirtualImageLayerId.createPlain();
    /**
     * Sentinel with -1 in every number and an empty path; it sorts before any id that has the same
     * empty path and a non-negative image number.
     */
    public static final VirtualImageLayerId NULL_ID = VirtualImageLayerId.createForImageAndLayerAndZlevel(-1, -1, -1);

    private final int imageId;
    private final int layerId;
    private final int zLevelId;

    /**
     * Must be non-null, because equals, hashCode and compareTo call methods on it; the
     * constructors without a path argument store an empty string instead.
     */
    private final String slideFilePath;

    private VirtualImageLayerId(int imageId, int layerId, int zLevelId, String slideFilePath) {
        this.imageId = imageId;
        this.layerId = layerId;
        this.zLevelId = zLevelId;
        this.slideFilePath = slideFilePath;
    }

    private VirtualImageLayerId(int imageId, int layerId, int zLevelId) {
        // An empty path rather than null keeps equals, hashCode and compareTo able to call methods
        // on it.
        this(imageId, layerId, zLevelId, "");
    }

    /** use createForTileSourceIdAndSlideFile(TileSourceId, String) to also set a slide file */
    public VirtualImageLayerId(TileSourceId tileSourceId) {
        // Copies only the three numbers and leaves the path empty, so the result equals
        // createForImageAndLayerAndZlevel called with the same numbers.
        this.imageId = tileSourceId.getImageId();
        this.layerId = tileSourceId.getLayerId();
        this.zLevelId = tileSourceId.getZLevelId();
        this.slideFilePath = "";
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

    public String getSlideFilePath() {
        return slideFilePath;
    }

    public PhysicalLayerId asPhysicalLayerId() {
        // Drops the z-level and the path, so ids that differ only in those give physical layer ids
        // built from the same two numbers.
        return new PhysicalLayerId(imageId, layerId);
    }

    public TileSourceId asTileSourceId() {
        // Drops the path, so ids from different slide files with the same numbers give
        // TileSourceIds built from the same numbers.
        return TileSourceId.createForImageAndLayerAndZlevel(imageId, layerId, zLevelId);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VirtualImageLayerId that = (VirtualImageLayerId) o;

        if (imageId != that.imageId) return false;
        if (layerId != that.layerId) return false;
        if (zLevelId != that.zLevelId) return false;
        // The path is compared by string content, so ids with the same numbers but different paths
        // are unequal.
        if (!slideFilePath.equals(that.slideFilePath)) return false;

        return true;
    }

    public int hashCode() {
        int result = imageId;
        result = 31 * result + layerId;
        result = 31 * result + zLevelId;
        // Combines the same four fields that equals compares, so equal ids always hash alike.
        result = 31 * result + slideFilePath.hashCode();
        return result;
    }

    public int compareTo(VirtualImageLayerId virtualImageLayerId) {
        // Orders first by path in String order, then by image, layer and z-level. Example: with
        // the same path, ids (1,2,0) and (1,3,0) first differ at the layer, giving 2 - 3 = -1.
        if (!this.slideFilePath.equals(virtualImageLayerId.slideFilePath)) {
            return this.slideFilePath.compareTo(virtualImageLayerId.slideFilePath);
        } else if (this.imageId != virtualImageLayerId.getImageId()) {
            return this.imageId - virtualImageLayerId.getImageId();
        } else if (this.layerId != virtualImageLayerId.getLayerId()) {
            return this.layerId - virtualImageLayerId.getLayerId();
        } else {
            return this.zLevelId - virtualImageLayerId.getZLevelId();
        }
    }

    public String toString() {
        return new StringBuilder()
                .append("VirtualImageLayerId {")
                .append("slide file: ").append(slideFilePath)
                .append(", imageId: ").append(imageId)
                .append(", layerId: ").append(layerId)
                .append(", zLevelId: ").append(zLevelId)
                .append('}')
                .toString();
    }

    //--
    // static factory methods
    //--
    public static VirtualImageLayerId createPlain() {
        // These factories use the three-number constructor with an empty path, and any number the
        // method does not take is 0.
        return new VirtualImageLayerId(0, 0, 0);
    }

    public static VirtualImageLayerId createForLayer(int layerNumber) {
        return new VirtualImageLayerId(0, layerNumber, 0);
    }

    public static VirtualImageLayerId createForZLevel(int zLevel) {
        return new VirtualImageLayerId(0, 0, zLevel);
    }

    public static VirtualImageLayerId createForImageAndLayer(int imageNumber, int layerNumber) {
        return new VirtualImageLayerId(imageNumber, layerNumber, 0);
    }

    public static VirtualImageLayerId createForLayerAndZlevel(int layerNumber, int zLevel) {
        return new VirtualImageLayerId(0, layerNumber, zLevel);
    }

    public static VirtualImageLayerId createForImageAndLayerAndZlevel(int imageNumber, int layerNumber, int zLevel) {
        return new VirtualImageLayerId(imageNumber, layerNumber, zLevel);
    }
    public static VirtualImageLayerId createForImageAndLayerAndZlevelAndSlideFile(int imageNumber, int layerNumber, int zLevel, String slideFile) {
        // The only factory that sets a path directly; slideFile must be non-null for equals,
        // hashCode and compareTo to work.
        return new VirtualImageLayerId(imageNumber, layerNumber, zLevel, slideFile);
    }

    public static VirtualImageLayerId createForIdAndSlideFile(VirtualImageLayerId virtualImageLayerId, String slideFile) {
        // Keeps the numbers of an existing id and replaces its path with slideFile.
        return createForImageAndLayerAndZlevelAndSlideFile(virtualImageLayerId.getImageId(), virtualImageLayerId.getLayerId(), virtualImageLayerId.getZLevelId(), slideFile);
    }

    public static VirtualImageLayerId createForTileSourceIdAndSlideFile(TileSourceId tileSourceId, String slideFile) {
        return createForImageAndLayerAndZlevelAndSlideFile(tileSourceId.getImageId(), tileSourceId.getLayerId(), tileSourceId.getZLevelId(), slideFile);
    }
}
