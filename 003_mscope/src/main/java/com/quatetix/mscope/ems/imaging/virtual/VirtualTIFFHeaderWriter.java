package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.imaging.rawexport.components.TIFFHeaderRequiredInfo;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Interface defining the contract to write TIFF header to a virtual image.
 */
public interface VirtualTIFFHeaderWriter {
    /**
      * subclasses of {@link com.quatetix.mscope.ems.imaging.virtual.VirtualTIFFHeaderWriter} must implement
      * this method according to their data.
      *
      * @param requiredInfo
      * @param dataStream exists and is a seekable, read/write stream
      * @throws java.io.IOException
      */
     void writeTIFFHeaders(TIFFHeaderRequiredInfo requiredInfo, RandomAccessFile dataStream) throws IOException, UnsupportedOperationException;

     /**
      * Empty Object Pattern: An empty Implementation of VirtualTIFFHeaderWriter:
      * This implementation should be use as an indicator that no TIFF Header is
      * available. Its writeTIFFHeaders Method writes nothing.
      */
     public static final VirtualTIFFHeaderWriter EMPTY_VIRTUAL_TIFF_HEADER_WRITER = new VirtualTIFFHeaderWriter() {

         // Writes nothing and leaves the stream's content and file pointer unchanged, so callers
         // can invoke it unconditionally.
         public void writeTIFFHeaders(TIFFHeaderRequiredInfo requiredInfo, RandomAccessFile dataStream) throws IOException, UnsupportedOperationException {
             //do nothing!
         }

     };
}
