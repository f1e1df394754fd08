/*
 * Identifies a physical layer by an image index and a layer index, with value equality and an
 * ordering by image first, then by layer.
 */
package com.quatetix.mscope.imaging.slides.physical;

public class PhysicalLayerId implements Comparable {
    private final int layerIndex;
    private final int imageIndex;

    /**
     * Create a physical layer ID for the given image.
     *
     * @param imageIndex The image index
     * @param layerIndex The physical layer index
     */
    public PhysicalLayerId(int imageIndex, int layerIndex) {
        this.layerIndex = layerIndex;
        this.imageIndex = imageIndex;
    }

    /**
     * Create a physical layer ID for the default image index.
     *
     * @param layerIndex The layer index
     */
    public PhysicalLayerId(int layerIndex) {
        // Defaults the image index to 0.
        this(0, layerIndex);
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhysicalLayerId)) {
            return false;
        }

        PhysicalLayerId that = (PhysicalLayerId) o;

        // Both indices must match: image 0, layer 2 differs from image 1, layer 2.
        if (imageIndex != that.imageIndex) {
            return false;
        }
        if (layerIndex != that.layerIndex) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines layer then image with the multiplier 31, using the same two fields that equals
        // compares.
        int result = layerIndex;
        result = 31 * result + imageIndex;
        return result;
    }

    @Override
    public String toString() {
        return "PhysicalLayerId {" +
                "imageIndex: " + imageIndex +
                ", layerIndex: " + layerIndex +
                '}';
    }

    /**
     * This is a raw Comparable, so any argument that is not a PhysicalLayerId, null included,
     * throws ClassCastException. Ordering is by image index, then layer index: (0, 3) sorts before
     * (1, 0).
     */
    @Override
    public int compareTo(Object o) {
        if (!(o instanceof PhysicalLayerId)) {
            throw new ClassCastException();
        }
        PhysicalLayerId that = (PhysicalLayerId) o;
        if (this.imageIndex != that.imageIndex) {
            return this.imageIndex - that.imageIndex;
        } else {
            return this.layerIndex - that.layerIndex;
        }
    }
}
