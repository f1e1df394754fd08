package com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif;

import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.sun.media.jai.codec.SeekableStream;

import java.io.IOException;

/**
 * TIFFDirectory implementation to support Hamamatsu's TIFF format which extends the original format to support files with 
 *    sizes larger than those supported by 4-byte unsigned integers
 */
public class HamamatsuTiffDirectory extends TIFFDirectory2GB {
    /**
     * Length of a directory entry
     */
    public static final int DIRECTORY_ENTRY_SIZE = 12;
    
    /**
     * Extend superclass to handle tags unique to Hamamatsu file format
     */
    static {
        // sizesOfTypes is an inherited static map, so these entries apply to every
        // TIFFDirectory2GB once this class is loaded. Each private tag reuses the size of TIFF
        // type 4 (LONG), 11 (FLOAT), 9 (SLONG) or 2 (ASCII).
        sizesOfTypes.put(65420, sizesOfTypes.get(4));
        sizesOfTypes.put(65421, sizesOfTypes.get(11));
        sizesOfTypes.put(65422, sizesOfTypes.get(9));
        sizesOfTypes.put(65423, sizesOfTypes.get(9));
        sizesOfTypes.put(65424, sizesOfTypes.get(9));
        sizesOfTypes.put(65425, sizesOfTypes.get(4));
        sizesOfTypes.put(65426, sizesOfTypes.get(4));
        sizesOfTypes.put(65427, sizesOfTypes.get(2));
    }

    /**
     * Constructor
     * @param stream SeekableStream to the input TIFF-formatted input data
     * @param directory directory
     * @throws IOException
     */
    public HamamatsuTiffDirectory(SeekableStream stream, int directory) throws IOException {
        super(stream, directory);
    }

    /**
     * Constructor
     * @param stream SeekableStream to the input TIFF-formatted input data
     * @param ifd_offset offset of the IFD
     * @param directory directory
     * @throws IOException
     */
    public HamamatsuTiffDirectory(SeekableStream stream, long ifd_offset, int directory) throws IOException {
        super(stream, ifd_offset, directory);
    }

    /**
     * @see TIFFDirectory2GB#readNextIFDOffset
     */
    @Override
    protected long readNextIFDOffset(final SeekableStream stream) throws IOException {
        // The next-IFD offset is 8 bytes with the low 32 bits first. A low part of 16 and a high
        // part of 1 give 4294967312.
        final long lowerPart = readUnsignedInt(stream);
        final long upperPart = readUnsignedInt(stream);
        return (upperPart << 32) + lowerPart;
    }

    /**
     * @see TIFFDirectory2GB#readValuePosition
     */
    @Override
    protected long readValuePosition(final SeekableStream stream, final int currentEntry, final long entryCount) throws IOException {
        final long lowerPart = readUnsignedInt(stream);
        // currentEntry counts from 1. The skip passes the remaining entries, the 8-byte next
        // offset and the 4-byte high parts of earlier entries. For entry 3 of 10 that is 7 × 12 +
        // 8 + 2 × 4 = 100 bytes. The stream is left just past the high part.
        final long upperPartOffset = ((entryCount - currentEntry) * DIRECTORY_ENTRY_SIZE) + 8 + ((currentEntry - 1) * 4);
        stream.skipBytes((int) upperPartOffset);
        final long upperPart = readUnsignedInt(stream);
        return (upperPart << 32) + lowerPart;
    }
}
