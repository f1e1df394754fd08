package com.quatetix.mscope.ems.imaging.virtual.type.jpeg2000;

/**
 * An interface for writing metadata about an image from a vendor-specific JPEG2000 file
 *
 * @see JPEG2KVirtualImage#headerReaders
 */
public interface MutableJPEG2KVirtualImage {

    String getImageFileName();

    /**
     * Aperio values are rounded to an integer, while BioImagene values are parsed as integers.
     */
    void setApparentMagnification(int magnification);

    void setMicronsPerPixel(double micronsPerPixel);

    /**
     * The Aperio reader calls this once per info field it finds.
     */
    void addNameValuePair(String name, String value);
}
