package com.quatetix.mscope.imaging.rawexport.components;

/**
 * This class describes a group of configurable TIFF File Offset Metadata
 * information records that all apply to a single specific TIFF file.
 * 
 */
public class TIFFTagOffset {

    // File offset for writing in Offset (Address) into the Tiles.
    private FileOffset tileOffsetOffset;
    
    // File offset for writing in Byte Count Values into the Tiles.
    private FileOffset tileByteCountOffset;
    
    // File offset for writing in JPEG Table Offset.
    private FileOffset jpegOffset;
    
    // Optional File offset for writing in X and Y Offset Information and Values.
    private FileOffset2D xyOffsets;

    private FileOffset bitsPerSample;
    
    // Current total TIFF Tag Count.
    private int tagCount;

    /**
     * Offsets are fixed at construction with no setters, so a different layout needs a new
     * instance.
     */
    public TIFFTagOffset(
        FileOffset tileOffsetOffset, FileOffset tileByteCountOffset, FileOffset jpegOffset,
        FileOffset2D xyOffsets, FileOffset bitsPerSample, int tagCount) {
        
        this.tileOffsetOffset = tileOffsetOffset;
        this.tileByteCountOffset = tileByteCountOffset;
        this.jpegOffset = jpegOffset;
        this.xyOffsets = xyOffsets;
        this.bitsPerSample = bitsPerSample;
        
        this.tagCount = tagCount;
    }

    public FileOffset getTileOffsetOffset() {
        return tileOffsetOffset;
    }

    public FileOffset getTileByteCountOffset() {
        return tileByteCountOffset;
    }

    public FileOffset getJpegOffset() {
        return jpegOffset;
    }

    public FileOffset2D getXyOffsets() {
        return xyOffsets;
    }

    public FileOffset getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * @return the tagCount
     */
    public int getTagCount() {
        return tagCount;
    }
    
}
