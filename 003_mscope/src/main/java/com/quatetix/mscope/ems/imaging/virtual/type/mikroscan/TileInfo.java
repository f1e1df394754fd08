/*
 * Immutable position record for one tile: an int number, stage coordinates in x, y and z, and its
 * image path, with no grid indices, sizes or calibration.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mikroscan;

class TileInfo {

    private final int number;
    private final double xPos;
    private final double yPos;
    private final double zPos;
    private final String path;

    TileInfo(int number, double xPos, double yPos, double zPos, String path) {
        this.number = number;
        this.xPos = xPos;
        this.yPos = yPos;
        this.zPos = zPos;
        this.path = path;
    }

    public int getNumber() {
        return number;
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

    public String getPath() {
        return path;
    }

}
