/*
 * Flat virtual image for GIF files that reports the GIF format and manufacturer; its raw data is
 * the whole encoded file as read by getImageAsBytes.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.flat;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.IOException;

public class GIFVirtualImage extends FlatVirtualImage{

    @Override
    public String getFormat() {
        return VirtualImageUtils.ImageType.GIF.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.GIF.getManufacturer();
    }

    public byte[] getRawData() throws IOException, MScopeException {
        return getImageAsBytes();
    }

    /**
     * No separate JPEG tables apply to a GIF file, so an empty array is returned.
     */
    public byte[] getJPEGTables() {
        return new byte[]{};
    }

}
