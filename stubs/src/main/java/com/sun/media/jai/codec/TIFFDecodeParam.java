// Stand-in for JAI's com.sun.media.jai.codec.TIFFDecodeParam (JAI is served by no registry),
// written from the project's calls: which directory (by file offset) a TIFF decode reads.
package com.sun.media.jai.codec;

public class TIFFDecodeParam {

    private Long ifdOffset;

    public void setIFDOffset(long offset) {
        ifdOffset = offset;
    }

    Long getIFDOffset() {
        return ifdOffset;
    }
}
