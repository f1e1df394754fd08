package com.quatetix.mscope.imaging.rawexport.components;

/**
 * The position in a TIFF file at which a value is to be written.
 */
public class FileOffset {

    private final int offset;

    public FileOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
