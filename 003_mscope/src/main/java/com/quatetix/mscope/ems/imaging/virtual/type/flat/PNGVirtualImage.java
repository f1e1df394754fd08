package com.quatetix.mscope.ems.imaging.virtual.type.flat;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.IOException;

/**
 * Flat virtual image for PNG files. Format and manufacturer come from the PNG entry of
 * VirtualImageUtils.ImageType.
 */
public class PNGVirtualImage extends FlatVirtualImage {
    /**
     * @return the image format of this class.
     */
    @Override
    public String getFormat() {
        return VirtualImageUtils.ImageType.PNG.getFormat();
    }

    /**
     * Get the name of the manufacturer who supplied the virtual image.
     *
     * @return the manufacturer name
     */
    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.PNG.getManufacturer();
    }

    /**
     * @return all image data.
     */
    @Override
    public byte[] getRawData() throws IOException, MScopeException {
        // With no JPEG tables to separate out, the raw data is the full image bytes.
        return getImageAsBytes();
    }

    /**
     * @return An empty array, since PNG images have no JPEG tables
     */
    @Override
    public byte[] getJPEGTables() {
        return new byte[0];
    }
}
