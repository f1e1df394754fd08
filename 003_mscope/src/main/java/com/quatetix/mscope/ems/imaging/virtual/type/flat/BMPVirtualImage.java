/*
 * Flat virtual image for BMP files that reports the BMP format and manufacturer; its raw data is
 * the whole encoded file as read by getImageAsBytes.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.flat;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.IOException;

public class BMPVirtualImage extends FlatVirtualImage {

	public String getFormat() {
		return VirtualImageUtils.ImageType.BMP.getFormat();
	}

	@Override
	public String getManufacturer() throws MScopeException {
		return VirtualImageUtils.ImageType.BMP.getManufacturer();
	}

	public byte[] getRawData() throws IOException, MScopeException {
		return getImageAsBytes();
	}

	/**
	 * No separate JPEG tables apply to a BMP file, so an empty array is returned.
	 */
	public byte[] getJPEGTables() {
		return new byte[]{};
	}

}
