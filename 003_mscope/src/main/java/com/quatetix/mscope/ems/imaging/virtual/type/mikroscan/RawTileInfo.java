/*
 * Immutable record of one tile as reported by SwsRawTileInfoReader. It holds the tile's sequence
 * number, grid column and row, stage position in x, y and z, size in pixels and as given by the
 * native size output, per-axis calibration, and the path of the tile image. Each field is set once
 * in the constructor and never changes.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mikroscan;

class RawTileInfo {

    private final long number;
    private final int column;
    private final int row;
    private final double xPos;
    private final double yPos;
    private final double zPos;
    private final int pixelWidth;
    private final int pixelHeight;
    private final double width;
    private final double height;
    private final double mppx;
    private final double mppy;
    private final String path;

    /**
     * Column comes before row here, while the native output array holds the row first, so the
     * reader swaps the two when it calls this constructor.
     */
    RawTileInfo(long number, int column, int row, double xPos, double yPos, double zPos, int pixelWidth, int pixelHeight, double width, double height, double mppx, double mppy, String path) {
        this.number = number;
        this.column = column;
        this.row = row;
        this.xPos = xPos;
        this.yPos = yPos;
        this.zPos = zPos;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        this.width = width;
        this.height = height;
        this.mppx = mppx;
        this.mppy = mppy;
        this.path = path;
    }

    public long getNumber() {
        return number;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public double getXPos() {
        return xPos;
    }

    public double getYPos() {
        return yPos;
    }

    public double getZPos() {
        return zPos;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getMppX() {
        return mppx;
    }

    public double getMppY() {
        return mppy;
    }

    public String getPath() {
        return path;
    }

}
