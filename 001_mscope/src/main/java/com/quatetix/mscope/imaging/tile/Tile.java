/*
 * Holds one tile image keyed by its source and short grid coordinates, plus absolute pixel
 * coordinates that stay at -1 until set. As a cache value it reports an approximate memory size
 * from the image dimensions. freeImageResources flushes and drops the image, after which the tile
 * reads as a null tile and its size approximation falls to zero. Finalization calls the same
 * release step.
 */
package com.quatetix.mscope.imaging.tile;

import com.quatetix.mscope.common.cache.CacheValue;

import java.awt.image.BufferedImage;

public class Tile implements CacheValue {
    /**
     * Marks phyX and phyY as not yet assigned.
     */
    public static final int DEFAULT_ABSOLUTE_POSITION_COORDINATE = -1;

    private final TileSourceId tileSourceId;
    private final short x;
    private final short y;
    private int phyX = DEFAULT_ABSOLUTE_POSITION_COORDINATE;
    private int phyY = DEFAULT_ABSOLUTE_POSITION_COORDINATE;

    private BufferedImage image;

    /**
     * The int coordinates from the id are cast to short, so values outside -32768 to 32767 wrap;
     * for example 40000 becomes -25536.
     */
    public Tile(TileId id, BufferedImage image) {
        this(id.getTileSourceId(), (short) id.getXCoordinate(), (short) id.getYCoordinate(), image);
    }

    public Tile(TileSourceId tileSourceId, short x, short y, BufferedImage image) {
        this.tileSourceId = tileSourceId;
        this.x = x;
        this.y = y;
        this.image = image;
    }

    public void freeImageResources() {
        if (image != null) {
            image.flush();
            image = null;
        }
    }

    public final BufferedImage getImage() {
        return image;
    }

    public final short getX() {
        return x;
    }

    public final short getY() {
        return y;
    }

    public final int getPhyX() {
        return phyX;
    }

    public final int getPhyY() {
        return phyY;
    }

    public final void setPhyX(int val) {
        this.phyX = val;
    }

    public final void setPhyY(int val) {
        this.phyY = val;
    }

    public boolean isNullTile() {
        return image == null;
    }

    public TileSourceId getTileSourceId() {
        return tileSourceId;
    }

    @Override
    public String toString() {
        return "Tile {" +
                "image: " + (image != null ? image.getWidth() : 0) + 'x' + (image != null ? image.getHeight() : 0) +
                ", tileSourceId: " + tileSourceId +
                ", x: " + x +
                ", y: " + y +
                ", phyX: " + phyX +
                ", phyY: " + phyY +
                '}';
    }

    @Override
    public long getSpaceUsageApproximation() {
        if (image != null) {
            // Assumes three bytes per pixel: a 256x256 image gives 196608, and times 1.1 that is
            // 216268 after truncation.
            return (long) (image.getWidth() * image.getHeight() * 3 * 1.1); // Allow 10% extra for non-image data
        } else {
            return 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            freeImageResources();
        } catch(Throwable e) {
            super.finalize();
        }
    }

}
