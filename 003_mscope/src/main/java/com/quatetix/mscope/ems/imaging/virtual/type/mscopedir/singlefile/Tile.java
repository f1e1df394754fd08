package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.singlefile;

/**
 * Index record of one tile of a single-file layer: its grid position and the byte range of its
 * image data in the layer's data file.
 */
public class Tile {
    private final int x;
    private final int y;
    private final long offset;
    private final int size;

    public Tile(int x, int y, long offset, int size) {
        this.x = x;
        this.y = y;
        this.offset = offset;
        this.size = size;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public long getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }
}
