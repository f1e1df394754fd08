/*
 * Holds a layer's geometry, tiling, magnification, per-direction maximum tile displacement,
 * optional alpha colour and z levels in primitive form, so that it can be serialized apart from
 * the PhysicalLayer model. The constructor that takes a PhysicalLayer flattens each size and count
 * object into two ints and queries the displacement once per compass direction. It splits the
 * nullable alpha colour into a presence flag plus a packed int, and copies the z levels into a
 * list. Setters overwrite fields unchecked. The z levels getter alone hands out a read-only view
 * instead of the stored list.
 */
package com.quatetix.mscope.imaging.slides.physical.dto;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/** PhysicalLayerDto
 *
 *  DTO representation of the PhysicalLayer class.
 */
@SuppressWarnings({"WeakerAccess", "Since15"})
public class PhysicalLayerDto implements Serializable {

    // Fixes the serialized form's version, so an edit to the fields does not by itself change the
    // identifier written with serialized instances.
    public static final long serialVersionUID = 1L;

    private int index;
    private int layerWidth;
    private int layerHeight;
    private int tileWidth;
    private int tileHeight;
    // These two hold the width and height of the layer's tile overlap, read from one size object.
    private int tileOverlapX;
    private int tileOverlapY;
    private int tileCountX;
    private int tileCountY;
    // These four hold the maximum tile displacement, one value per compass direction, queried one
    // direction at a time.
    private int maximumTileDisplacementNorth;
    private int maximumTileDisplacementEast;
    private int maximumTileDisplacementSouth;
    private int maximumTileDisplacementWest;
    private double magnification;
    private double relativeMagnificationIndex;
    private double micronsPerPixel;
    // Is true only when the source layer had an alpha colour. It is needed because alphaColour is
    // 0 both for a missing colour and for a colour whose packed value is 0.
    private boolean hasAlphaColour;
    // Holds the colour's packed getRGB value, or 0 when hasAlphaColour is false.
    private int alphaColour;
    // Holds the z levels copied by CollectionUtil.getItemsAsList from the layer's collection.
    private List<Integer> zLevels;
    private boolean nativeLayer;

    // Leaves every field at its default: numbers are zero, both flags are false and zLevels is
    // null.
    public PhysicalLayerDto() {
        /* nop */
    }

    // Arguments go by position, and the magnification values come before the four displacements,
    // unlike the field order. Any reordering must follow the parameter list. Example: a layer
    // whose getAlphaColour returns null yields hasAlphaColour false and alphaColour 0. Otherwise
    // the colour getter is called twice more, once for the flag and once for getRGB.
    public PhysicalLayerDto(PhysicalLayer layer) {
       this(layer.getIndex(), layer.getLayerSize().getWidth(), layer.getLayerSize().getHeight(),
           layer.getTileSize().getWidth(), layer.getTileSize().getHeight(),
           layer.getTileOverlap().getWidth(), layer.getTileOverlap().getHeight(),
           layer.getTileCount().getXCount(), layer.getTileCount().getYCount(),
           layer.getMagnification(), layer.getRelativeMagnificationIndex(), layer.getMicronsPerPixel(),
           layer.getMaximumTileDisplacement().getDisplacement(MaximumTileDisplacement.Direction.NORTH),
           layer.getMaximumTileDisplacement().getDisplacement(MaximumTileDisplacement.Direction.EAST),
           layer.getMaximumTileDisplacement().getDisplacement(MaximumTileDisplacement.Direction.SOUTH),
           layer.getMaximumTileDisplacement().getDisplacement(MaximumTileDisplacement.Direction.WEST),
           layer.getAlphaColour() != null, (layer.getAlphaColour() != null) ? layer.getAlphaColour().getRGB() : 0,
           CollectionUtil.getItemsAsList(layer.getZLevels()), layer.isNativeLayer());
    }

    // Assigns every argument unchecked, so negative sizes, counts or displacements are stored as
    // given.
    public PhysicalLayerDto(int index, int layerWidth, int layerHeight, int tileWidth, int tileHeight,
           int tileOverlapX, int tileOverlapY, int tileCountX, int tileCountY, double magnification,
           double relativeMagnificationIndex, double micronsPerPixel, int maximumTileDisplacementNorth,
           int maximumTileDisplacementEast, int maximumTileDisplacementSouth, int maximumTileDisplacementWest,
           boolean hasAlphaColour, int alphaColour, List<Integer> zLevels, boolean nativeLayer) {

        this.index = index;
        this.layerWidth = layerWidth;
        this.layerHeight = layerHeight;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.tileOverlapX = tileOverlapX;
        this.tileOverlapY = tileOverlapY;
        this.tileCountX = tileCountX;
        this.tileCountY = tileCountY;
        this.magnification = magnification;
        this.relativeMagnificationIndex = relativeMagnificationIndex;
        this.micronsPerPixel = micronsPerPixel;
        this.maximumTileDisplacementNorth = maximumTileDisplacementNorth;
        this.maximumTileDisplacementEast = maximumTileDisplacementEast;
        this.maximumTileDisplacementSouth = maximumTileDisplacementSouth;
        this.maximumTileDisplacementWest = maximumTileDisplacementWest;
        this.hasAlphaColour = hasAlphaColour;
        this.alphaColour = alphaColour;
        // Keeps the list by reference, so changes made through the caller's list show in this DTO.
        this.zLevels = zLevels;
        this.nativeLayer = nativeLayer;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLayerWidth() {
        return layerWidth;
    }

    public void setLayerWidth(int layerWidth) {
        this.layerWidth = layerWidth;
    }

    public int getLayerHeight() {
        return layerHeight;
    }

    public void setLayerHeight(int layerHeight) {
        this.layerHeight = layerHeight;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    public int getTileOverlapX() {
        return tileOverlapX;
    }

    public void setTileOverlapX(int tileOverlapX) {
        this.tileOverlapX = tileOverlapX;
    }

    public int getTileOverlapY() {
        return tileOverlapY;
    }

    public void setTileOverlapY(int tileOverlapY) {
        this.tileOverlapY = tileOverlapY;
    }

    public int getTileCountX() {
        return tileCountX;
    }

    public void setTileCountX(int tileCountX) {
        this.tileCountX = tileCountX;
    }

    public int getTileCountY() {
        return tileCountY;
    }

    public void setTileCountY(int tileCountY) {
        this.tileCountY = tileCountY;
    }

    public double getMagnification() {
        return magnification;
    }

    public void setMagnification(double magnification) {
        this.magnification = magnification;
    }

    public double getMicronsPerPixel() {
        return micronsPerPixel;
    }

    public void setMicronsPerPixel(double micronsPerPixel) {
        this.micronsPerPixel = micronsPerPixel;
    }

    public double getRelativeMagnificationIndex() {
        return relativeMagnificationIndex;
    }

    public void setRelativeMagnificationIndex(double relativeMagnificationIndex) {
        this.relativeMagnificationIndex = relativeMagnificationIndex;
    }

    public int getMaximumTileDisplacementNorth() {
        return maximumTileDisplacementNorth;
    }

    public void setMaximumTileDisplacementNorth(int maximumTileDisplacementNorth) {
        this.maximumTileDisplacementNorth = maximumTileDisplacementNorth;
    }

    public int getMaximumTileDisplacementEast() {
        return maximumTileDisplacementEast;
    }

    public void setMaximumTileDisplacementEast(int maximumTileDisplacementEast) {
        this.maximumTileDisplacementEast = maximumTileDisplacementEast;
    }

    public int getMaximumTileDisplacementSouth() {
        return maximumTileDisplacementSouth;
    }

    public void setMaximumTileDisplacementSouth(int maximumTileDisplacementSouth) {
        this.maximumTileDisplacementSouth = maximumTileDisplacementSouth;
    }

    public int getMaximumTileDisplacementWest() {
        return maximumTileDisplacementWest;
    }

    public void setMaximumTileDisplacementWest(int maximumTileDisplacementWest) {
        this.maximumTileDisplacementWest = maximumTileDisplacementWest;
    }

    // Callers should test this before reading getAlphaColour, since 0 alone does not mean there is
    // no colour.
    public boolean isHasAlphaColour() {
        return hasAlphaColour;
    }

    public void setHasAlphaColour(boolean hasAlphaColour) {
        this.hasAlphaColour = hasAlphaColour;
    }

    public int getAlphaColour() {
        return alphaColour;
    }

    public void setAlphaColour(int alphaColour) {
        this.alphaColour = alphaColour;
    }

    // Wraps the stored list in a read-only view, so the view's mutators throw
    // UnsupportedOperationException. Changes made through the list passed to setZLevels still show
    // through the view. A null list stays null rather than becoming empty.
    public List<Integer> getZLevels() {
        return (zLevels != null) ? Collections.unmodifiableList(zLevels) : null;
    }

    // Stores the caller's list itself, not a copy.
    public void setZLevels(List<Integer> zLevels) {
        this.zLevels = zLevels;
    }

    public boolean isNativeLayer() {
        return nativeLayer;
    }

    public void setNativeLayer(boolean nativeLayer) {
        this.nativeLayer = nativeLayer;
    }

}
