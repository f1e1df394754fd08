package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

/**
 * Byte range of one stored tile in a layer's data file.
 */
public class TileOffset {
    private final long offset;
    private final int size;

    public TileOffset(long offset, int size) {
        this.offset = offset;
        this.size = size;
    }

    public long getOffset() {
        return offset;
    }

    public int getSize() {
        return size;
    }
}
