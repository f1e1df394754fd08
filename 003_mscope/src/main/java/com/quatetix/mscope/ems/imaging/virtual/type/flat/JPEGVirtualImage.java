/*
 * Flat virtual image for JPEG files that reports the JPEG format and manufacturer; its raw data is
 * the whole encoded file as read by getImageAsBytes.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.flat;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.IOException;

public class JPEGVirtualImage extends FlatVirtualImage {


	public String getFormat() {
		return VirtualImageUtils.ImageType.JPEG.getFormat();
	}

	@Override
	public String getManufacturer() throws MScopeException {
		return VirtualImageUtils.ImageType.JPEG.getManufacturer();
	}

	public byte[] getRawData() throws IOException, MScopeException{
		return getImageAsBytes();
	}

	/**
	 * Empty even for JPEG, since the raw data already holds the complete file.
	 */
	public byte[] getJPEGTables() {
		return new byte[]{};
	}

}
