package com.quatetix.mscope.imaging.rawexport.components;

/**
 * The positions in a TIFF file at which an X and a Y value are to be written.
 */
public class FileOffset2D {

    private final int offsetX;
    private final int offsetY;

    public FileOffset2D(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
