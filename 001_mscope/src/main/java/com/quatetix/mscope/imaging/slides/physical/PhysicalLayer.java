package com.quatetix.mscope.imaging.slides.physical;

import com.quatetix.mscope.common.media.ItemCount2D;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.HasRelativeMagnificationIndex;

import java.awt.Color;

/**
 * PhysicalSlideUtils.hasLayer treats compareTo returning 0 as the same layer, without calling
 * equals.
 */
public interface PhysicalLayer extends Comparable<PhysicalLayer>, HasRelativeMagnificationIndex {

    /**
     * Matched by PhysicalSlideUtils.getLayer(image, layerIndex) and by the layer id of a
     * TileSourceId.
     */
    int getIndex();

    /**
     * The display magnification for this layer.
     *
     * @return The magnification for this layer
     */
    double getMagnification();

    /**
     * PhysicalSlideUtils lookups match this with exact double equality, while SlideUtils matches
     * it within LAYER_MAGNIFICATION_EQUALITY_EPSILON. A value slightly off therefore behaves
     * differently in the two.
     */
    @Override
    double getRelativeMagnificationIndex();

    /**
     * The microns per pixel for this layer.
     *
     * @return The microns per pixel for this layer
     */
    double getMicronsPerPixel();

    /**
     * Get the standard tile size for tiles in this layer.
     *
     * @return The standard tile size
     */
    PixelDimension getTileSize();

    /**
     * Get the tile overlap size.
     *
     * @return The tile overlap dimension
     */
    PixelDimension getTileOverlap();

    /**
     * Get the total tile count for a full layer scan.
     *
     * @return The tile count
     */
    ItemCount2D getTileCount();

    /**
     * The maximum distance a tile can be displaced from its possible scanned tile location. The displacement
     * is measured in pixels.
     *
     * @return Tile pixel displacements in the cardinal directions
     */
    MaximumTileDisplacement getMaximumTileDisplacement();

    /**
     * Get the maximum size of physical layer tiles, accounting for layer image edge boundary tiles that are smaller than
     * the standard tile size.
     *
     * The layer size is the layer extent as determined based on the slide image size at this relative magnification level.
     * It is used to clip edge tiles as required.
     *
     * @return The maximum pixel layer size
     */
    PixelDimension getLayerSize();

    /**
     * Return the parent physical image.
     *
     * @return The parent physical image
     */
    PhysicalImage getImage();

    /**
     * The ID for this layer (indicates image ID and physical level ID).
     *
     * @return The layer ID
     */
    PhysicalLayerId getId();

    /**
     * Colour associated with this layer. PhysicalSlide.NO_PHYSICAL_SLIDE returns null for its
     * background colour, not for this.
     */
    Color getAlphaColour();

    /**
     * Get the available z-levels for this layer.
     *
     * @return All z-levels for this physical layer
     */
    Iterable<Integer> getZLevels();

    /**
     * Get the number of z-levels for this physical layer
     *
     * @return The number of z-levels at this z-index
     */
    int getZLevelCount();

    /**
     * Return whether this physical layer has multiple z-levels. This is a faster way of checking
     * whether we have only the default z-level for this physical layer.
     *
     * @return Whether this physical layer has multiple z-levels
     */
    boolean hasMultipleZLevels();

    /**
     * Whether this layer is a native layer captured at the bottom magnification.
     *
     * @return True if this layer belongs to the native slide, false otherwise
     */
    boolean isNativeLayer();
}
