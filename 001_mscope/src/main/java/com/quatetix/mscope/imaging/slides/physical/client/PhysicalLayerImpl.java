/*
 * Holds one layer of a physical image as built from a PhysicalLayerDto. It keeps the layer and
 * tile pixel sizes, tile overlap and tile counts, the magnification figures, the maximum tile
 * displacement for each compass direction, an optional alpha colour, the z-level list and a
 * reference back to the owning image. PhysicalImageImpl creates each instance, passing itself in,
 * and then checks getImage and getIndex against its own array. getId combines the owning image's
 * index with this layer's index. Equality, hashing and ordering each use their own rules,
 * described at those methods.
 */
package com.quatetix.mscope.imaging.slides.physical.client;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacementImpl;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;
import com.quatetix.mscope.imaging.slides.physical.dto.PhysicalLayerDto;

import java.awt.Color;
import java.util.Collections;
import java.util.List;

class PhysicalLayerImpl implements PhysicalLayer {
    private final int index;
    private final PixelDimension layerSize;
    private final PixelDimension tileSize;
    private final PixelDimension tileOverlap;
    private final ItemCount2D tileCount;
    private final double magnification;
    private final double micronsPerPixel;
    private final double relativeMagnificationIndex;
    /**
     * Built from the four DTO values in north, east, south, west order, which must match the
     * MaximumTileDisplacementImpl parameter order.
     */
    private final MaximumTileDisplacement maximumTileDisplacement;
    /**
     * Null when the DTO says the layer has no alpha colour.
     */
    private final Color alphaColour;

    private final PhysicalImage image;
    /**
     * Stored as the DTO's list object, not copied; getZLevels wraps it in an unmodifiable view,
     * and getZLevelCount reads its size.
     */
    private final List<Integer> zLevels;
    private final boolean nativeLayer;

    public PhysicalLayerImpl(final PhysicalLayerDto dto, final PhysicalImage image) {

        this.index = dto.getIndex();
        this.layerSize = new PixelDimension(dto.getLayerWidth(), dto.getLayerHeight());
        this.tileSize = new PixelDimension(dto.getTileWidth(), dto.getTileHeight());
        this.tileOverlap = new PixelDimension(dto.getTileOverlapX(), dto.getTileOverlapY());
        this.tileCount = new ItemCount2D(dto.getTileCountX(), dto.getTileCountY());
        this.magnification = dto.getMagnification();
        this.micronsPerPixel = dto.getMicronsPerPixel();
        this.relativeMagnificationIndex = dto.getRelativeMagnificationIndex();
        this.maximumTileDisplacement = new MaximumTileDisplacementImpl(dto.getMaximumTileDisplacementNorth(), dto.getMaximumTileDisplacementEast(), dto.getMaximumTileDisplacementSouth(), dto.getMaximumTileDisplacementWest());
        // new Color(int) reads the low 24 bits as RGB with full opacity, so 0xFF0000 gives opaque
        // red; the DTO's colour value is ignored when the flag is false.
        this.alphaColour = dto.isHasAlphaColour() ? new Color(dto.getAlphaColour()) : null;
        this.image = image;
        this.zLevels = dto.getZLevels();
        this.nativeLayer = dto.isNativeLayer();
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public double getMagnification() {
        return this.magnification;
    }

    @Override
    public double getMicronsPerPixel() {
        return this.micronsPerPixel;
    }

    @Override
    public double getRelativeMagnificationIndex() {
        return this.relativeMagnificationIndex;
    }

    @Override
    public PixelDimension getTileSize() {
        return this.tileSize;
    }

    @Override
    public PixelDimension getTileOverlap() {
        return this.tileOverlap;
    }

    @Override
    public ItemCount2D getTileCount() {
        return this.tileCount;
    }

    @Override
    public MaximumTileDisplacement getMaximumTileDisplacement() {
        return this.maximumTileDisplacement;
    }

    @Override
    public PixelDimension getLayerSize() {
        return this.layerSize;
    }

    @Override
    public PhysicalImage getImage() {
        return this.image;
    }

    @Override
    public PhysicalLayerId getId() {
        // Builds a new id object on each call from the owning image's index and this layer's
        // index, so image 2, layer 0 gives PhysicalLayerId(2, 0).
        return new PhysicalLayerId(getImage().getIndex(), getIndex());
    }

    @Override
    public Color getAlphaColour() {
        return this.alphaColour;
    }

    @Override
    public Iterable<Integer> getZLevels() {
        return Collections.unmodifiableList(this.zLevels);
    }

    @Override
    public int getZLevelCount() {
        return this.zLevels.size();
    }

    @Override
    public boolean hasMultipleZLevels() {
        // An empty list or a single-element list such as [0] gives false; [-1, 0, 1] gives true.
        return getZLevelCount() > 1;
    }

    @Override
    public boolean isNativeLayer() {
        return this.nativeLayer;
    }

    /**
     * Two layers are equal when their relativeMagnificationIndex values compare as equal and their
     * owning images are equal. Index, sizes and magnification are not compared.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof PhysicalLayerImpl)) return false;

        final PhysicalLayerImpl that = (PhysicalLayerImpl) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(that.relativeMagnificationIndex, this.relativeMagnificationIndex) != 0) return false;
        // PhysicalImageImpl does not override equals, so for those images this is a reference
        // comparison.
        if (this.image != null ? !this.image.equals(that.image) : that.image != null) return false;

        return true;
    }

    /**
     * Lazily computed hash; it is boxed so that null can mean not yet computed, and a real result
     * of 0 is still cached.
     */
    private Integer hashCode = null;

    /**
     * Mixes index, layer and tile sizes, the three magnification doubles, the owning image's hash
     * and the native flag. The result is computed once and then reused, which relies on every
     * field it reads being final.
     */
    @Override
    public int hashCode() {
        if (this.hashCode == null) {
            int result;
            long temp;
            result = this.index;
            result = 31 * result + (this.layerSize != null ? this.layerSize.hashCode() : 0);
            result = 31 * result + (this.tileSize != null ? this.tileSize.hashCode() : 0);
            // Because -0.0 != +0.0 is false in Java, both zeros map to 0L here, whereas
            // doubleToLongBits would give them different bits; NaN is not equal to zero and takes
            // the doubleToLongBits path.
            temp = this.magnification != +0.0d ? Double.doubleToLongBits(this.magnification) : 0L;
            // Folds the 64-bit pattern into an int by XOR-ing the high and low 32-bit halves.
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = this.micronsPerPixel != +0.0d ? Double.doubleToLongBits(this.micronsPerPixel) : 0L;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = this.relativeMagnificationIndex != +0.0d ? Double.doubleToLongBits(this.relativeMagnificationIndex) : 0L;
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            // PhysicalImageImpl does not override hashCode, so this uses the image's identity
            // hash.
            result = 31 * result + (this.image != null ? this.image.hashCode() : 0);
            result = 31 * result + (this.nativeLayer ? 1 : 0);
            this.hashCode = result;
        }
        return this.hashCode;
    }

    @Override
    public int compareTo(final PhysicalLayer o) {
        return PhysicalSlideUtils.compare(this, o);
    }

    @Override
    public String toString() {
        return "PhysicalLayerImpl {" +
                "alphaColour: " + this.alphaColour +
                ", image: " + this.image +
                ", index: " + this.index +
                ", layerSize: " + this.layerSize +
                ", magnification: " + this.magnification +
                ", maximumTileDisplacement: " + this.maximumTileDisplacement +
                ", micronsPerPixel: " + this.micronsPerPixel +
                ", relativeMagnificationIndex: " + this.relativeMagnificationIndex +
                ", tileCount: " + this.tileCount +
                ", tileOverlap: " + this.tileOverlap +
                ", tileSize: " + this.tileSize +
                ", zLevels: " + this.zLevels +
                ", isNative: " + this.nativeLayer +
                '}';
    }
}
