/*
 * Wraps a JAI TIFFDirectory and reads the strip offset, byte count, width, height and compression
 * tags, using the first value of each. Two instances are equal when their directories start at the
 * same file offset, which lets them key sets and maps by IFD position.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

import com.sun.media.jai.codec.TIFFDirectory;

public class TIFFIfd {

	private TIFFDirectory directory;
	
	public TIFFIfd(TIFFDirectory directory) {
		this.directory = directory;
	}
	
    // TIFF tags: 273 StripOffsets, 279 StripByteCounts, 256 ImageWidth, 257 ImageLength, 259 Compression
    public   long          getPosition()        { return directory.getIFDOffset(); }
    /**
     * Only the first strip's offset and byte count are read. They describe all the image data only
     * when it is stored as a single strip.
     */
    public   long          getDataPosition()    { return directory.getField(273).getAsLong(0); }
    public   long          getDataLength()      { return directory.getField(279).getAsLong(0); }
    public   long          getImageWidth()      { return directory.getField(256).getAsLong(0); }
    public   long          getImageHeight()     { return directory.getField(257).getAsLong(0); }
    public   int           getCompression()     { return (int) directory.getField(259).getAsLong(0); }
    /**
     * In TIFF, compression code 1 means none. Any other value, unknown codes included, counts as
     * compressed.
     */
    public   boolean       isCompressed()       { return directory.getField(259).getAsLong(0) != 1L; }

    public TIFFDirectory getDirectory() {
		return directory;
	}
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TIFFIfd tiffIfd = (TIFFIfd) o;

        if (getPosition() != tiffIfd.getPosition()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit offset into an int in the same way as Long.hashCode. This stays
        // consistent with equals, which compares only the position.
        return (int) (getPosition() ^ (getPosition() >>> 32));
    }
}
