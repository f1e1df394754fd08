/*
 * Mutable holder that bundles tile and image sizes, a layer index, JPEG tables, a tile count and
 * the TIFFTagOffset record. The no-argument constructor sets the sizes and layer to -1, so
 * isInitialized stays false until setters fill them. The jpegTablesAvailable flag is recomputed
 * from the table array's length whenever the array is set, but it can also be set on its own.
 */
package com.quatetix.mscope.imaging.rawexport.components;

/**
 * This class is a useful wrapper that allows grouping of several items for
 * TIFF generation. This class is used for raw image TIFF generation.
 * 
 */
public class TIFFHeaderRequiredInfo {

    private int tileWidth;
    private int tileHeight;
    private int imageWidth;
    private int imageHeight;
    /**
     * -1 means unset; 0 is a valid layer for isInitialized.
     */
    private int layer;
    private byte[] jpegTables;
    /**
     * Left at 0 by the no-argument constructor, where tagOffsets and jpegTables also stay null
     * until set.
     */
    private int tileCount;
    private TIFFTagOffset tagOffsets;

    /**
     * Kept in step with jpegTables only by the full constructor and setJpegTables;
     * setJpegTablesAvailable overrides it independently.
     */
    private boolean jpegTablesAvailable;

    public TIFFHeaderRequiredInfo() {
        tileWidth = -1;
        tileHeight = -1;
        imageWidth = -1;
        imageHeight = -1;
        layer = -1;

        jpegTablesAvailable = false;
    }
    
    public TIFFHeaderRequiredInfo(
        int tileWidth, int tileHeight,
        int imageWidth, int imageHeight,
        int layer, byte[] jpegTables, int tileCount) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.layer = layer;
        this.jpegTables = jpegTables;
        // jpegTables must be non-null here; an empty array leaves the flag false.
        this.jpegTablesAvailable = (this.jpegTables.length > 0);
        this.tileCount = tileCount;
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

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public boolean isJpegTablesAvailable() {
        return jpegTablesAvailable;
    }

    public void setJpegTablesAvailable(boolean jpegTablesAvailable) {
        this.jpegTablesAvailable = jpegTablesAvailable;
    }

    /**
     * Checks only sizes and layer, e.g. 256x256 tiles, a 1000x800 image and layer 0 pass, while
     * any leftover -1 fails; tile count, tables and offsets are not checked.
     */
    public boolean isInitialized() {
        return tileWidth > 0 && tileHeight > 0 && imageWidth > 0
                && imageHeight > 0 && layer > -1;
    }

    /**
     * Returns the stored array itself, so edits made through it don't update jpegTablesAvailable.
     */
    public byte[] getJpegTables() {
        return jpegTables;
    }

    public void setJpegTables(byte[] jpegTables) {
        this.jpegTables = jpegTables;
        // Same rule as the constructor: null is not accepted, and an empty array clears the flag.
        this.jpegTablesAvailable = (this.jpegTables.length > 0);
    }

    public TIFFTagOffset getTagOffsets() {
        return tagOffsets;
    }

    public void setTagOffsets(TIFFTagOffset tagOffsets) {
        this.tagOffsets = tagOffsets;
    }

    public int getTileCount() {
        return tileCount;
    }

    public void setTileCount(int tileCount) {
        this.tileCount = tileCount;
    }
    
}
