package com.quatetix.mscope.ems.imaging.virtual.type.jpeg2000;

/**
 * An interface for classes capable of reading vendor-specific metadata
 * from the XML headers of JPEG2000 files.
 *
 * @see AperioHeaderReader
 * @see BioImageneHeaderReader
 * @see JPEG2KVirtualImage#headerReaders
 */
public interface VendorSpecificJ2KHeaderReader {

    /**
     * Read vendor-specific metadata from the given XML header.
     *
     * @param xmlData     {@code String} containing the XML metadata taken from a J2K file image header.
     * @param targetImage {@code MutableJPEG2KVirtualImage} to which the metadata from the XML file header will
     *                    be written.
     */
    void readHeaders(String xmlData, MutableJPEG2KVirtualImage targetImage);

    /**
     * Return true if the header reader handles files produced by the vendor supported by this reader.
     *
     * @param xmlData contents of the XML header
     * @return true if the reader was intended to read the given XML file
     */
    boolean matches(String xmlData);

    /**
     * Return the name of the vendor associated with this reader.
     *
     * @return Slide vendor name
     */
    String getManufacturerName();
}
