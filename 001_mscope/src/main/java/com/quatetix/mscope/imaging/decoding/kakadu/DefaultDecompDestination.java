package com.quatetix.mscope.imaging.decoding.kakadu;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Default image destination.
 *
 */
class DefaultDecompDestination implements DecompDestination {
	/** Image width */
	private final int width;
	
	/** Image height */
	private final int height;
	
	/** The number of components being decompressed. */
	private final int noComps;
	
	/** The actual raster being loaded into */
	private final WritableRaster raster;
	
	/**
	 * Returns a default image destination with the specified dimensions.
	 * 
	 * @param width
	 * 		image width
	 * @param height
	 * 		image height
	 * @param noComps
	 * 		the number of components being decompressed
	 */
	public DefaultDecompDestination(int width, int height, int noComps) {
		this.width = width;
		this.height = height;
		this.noComps = noComps;
		// One byte per component per pixel, interleaved, so the components of a pixel sit in
		// consecutive bytes. A null location puts the raster at 0,0.
		this.raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, width, height, noComps, null);
	}
	
	@Override
	public byte[] getDataBuffer() {
		// This is the raster's backing array, so writes to it change the raster directly.
		return ((DataBufferByte)raster.getDataBuffer()).getData();
	}

	@Override
	public int[] getBufferOffsets(int offset) {
		return new int[] { offset, offset+1, offset+2 };
	}
	
	public BufferedImage getImage() {
		BufferedImage image;
		// One or two components give grayscale, taken from the first component. Any other count, including 4, gives three-byte BGR.
		switch(noComps) {
		case 1: case 2: image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY); break;
			default: image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		}
		image.setData(noComps == 2 ? raster.createChild(0, 0, width, height, 0, 0, new int[] { 0 }) : raster);
		return image;
	}
}
