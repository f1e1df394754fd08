package com.quatetix.mscope.ems.imaging.virtual.type.svs;

/**
 * Enumeration class with the different SVS JPEG 2000 types,
 * along with jp2Tag fields for them
 */
public enum SVSJP2Type {
    YYC((byte) 0x12),
    RGB((byte) 0x10);

    /**
     * Written into the tile's colr box as the enumerated colour space.
     */
    private final byte jp2Tag;

    private SVSJP2Type(byte jp2Tag) {
        this.jp2Tag = jp2Tag;
    }

    public byte getJp2Tag() {
        return jp2Tag;
    }
}
