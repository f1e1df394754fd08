package com.quatetix.mscope.ems.imaging.virtual.type.flat;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFMultiplexer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTagConstants;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.sun.media.jai.codec.SeekableStream;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * A specific Flat Virtual Image for single-image, untiled TIFF files.
 */
public class TIFFFlatVirtualImage extends FlatVirtualImage implements TIFFMultiplexer.MultiplexableVirtualImage {

    @Override
    public String getFormat() {
        return VirtualImageUtils.ImageType.TIFF.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.TIFF.getManufacturer();
    }

    @Override
    public byte[] getRawData() throws IOException, MScopeException {
        return getImageAsBytes();	// TIF image has no JPEG tables so returns all data
    }

    /**
     * A flat TIFF image does not have any JPEG tables.
     * @return an empty array.
     */
    @Override
    public byte[] getJPEGTables() {return new byte[0];}

    /**
     * TIFFMultiplexableVirtualImageHandler instance which takes care of creating virtual images for TIFF files
     * which, upon inspection, appear to be ordinary, single-image, flat TIFFs.
     */
    public final static TIFFMultiplexer.MultiplexableVirtualImageHandler FLAT_TIFF_MULTIPLEX_HANDLER
            = new TIFFMultiplexer.MultiplexableVirtualImageHandler() {
        // Accepts only a single directory with neither tiling tag. Expects at least one directory,
        // since next() on an empty iterable throws NoSuchElementException.
        public boolean canHandle(final Iterable<TIFFDirectory2GB> directories) {
            final Iterator<TIFFDirectory2GB> directoryIterator = directories.iterator();

            // All flat TIFFs have only single directories
            final TIFFDirectory2GB firstDir = directoryIterator.next();
            // A second directory means more than one image, so this handler declines.
            if (firstDir == null || directoryIterator.hasNext()) {
                return false;
            }

            // No TileWidth (322) and no TileOffsets (324) tag
            return (firstDir.getField(TIFFTagConstants.TileWidthTag) == null
                    && firstDir.getField(TIFFTagConstants.TileOffsetsTag) == null);
        }

        public TIFFMultiplexer.MultiplexableVirtualImage openVirtualImage(
                final Iterable<TIFFDirectory2GB> directories, final File slideFile, final SeekableStream fileStream)
                throws IOException, MScopeException {
            // The given stream is not reused. It is closed before a new TIFFFlatVirtualImage is
            // given the slide file.
            IOUtil.quietlyClose(fileStream);

            // Since it's a single-image TIFF, we don't have to multiplex it
            TIFFMultiplexer.MultiplexableVirtualImage virtualImage = new TIFFFlatVirtualImage();
            // The slide file must be set before open(), which works from it.
            virtualImage.setSlideFile(slideFile);
            // Callers receive an image that is already open. An open failure propagates and no
            // image is returned.
            virtualImage.open();
            return virtualImage;
        }
    };
}
