package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

import com.quatetix.mscope.ems.imaging.virtual.type.vsi.TIFFIfd;

/**
 * Non-standard content that holds a TIFF directory of the file, such as that of an image stored
 * inside the VSI file.
 */
public class VsiTiffIfdContent implements VsiNonstandardContent {

    private final long offset;
    private final long length;
    private final TIFFIfd tiffifd;

    public VsiTiffIfdContent(long offset, long length, TIFFIfd tiffifd) {
        this.offset = offset;
        this.length = length;
        this.tiffifd = tiffifd;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public TIFFIfd getTiffifd() {
        return tiffifd;
    }
}
