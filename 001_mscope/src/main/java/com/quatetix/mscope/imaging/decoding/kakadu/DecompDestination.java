package com.quatetix.mscope.imaging.decoding.kakadu;

/**
 * Represents a destination for a decoded image to load into.
 *
 */
public interface DecompDestination {
	
	/**
	 * Returns the destination for the decompression.
	 */
	byte[] getDataBuffer();
	
	/**
	 * Returns an array of offsets indicating destinations for data to be copied to.
	 * 
	 * @param offset
	 * 		base offset added to every returned offset
	 */
	int[] getBufferOffsets(int offset);

}
