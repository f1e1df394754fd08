/*
 * Computes, once per run and cached in a static field, the largest pixel area an image may have:
 * the JVM's maximum heap, minus a reserve chosen by data model, divided by bytes per pixel.
 */
package com.quatetix.mscope.viewer.configuration;

public class MemoryUtils {
	
	public static final long RESERVED_MEMORY_32BIT = (long) Math.pow(2, 28);  
	public static final long RESERVED_MEMORY_64BIT = (long) Math.pow(2, 29);
	public static final int BYTES_PER_PIXEL_MULTIPLIER = 15;
	
	private static long maximumImageSize = -1;
	
	public static long getReservedMemoryAmount() {
		String arch = System.getProperty("sun.arch.data.model");
		// Any other value, including an absent property, gets the larger 64-bit reserve.
		if ("32".equals(arch)) {
			return RESERVED_MEMORY_32BIT;
		} 
		
		return RESERVED_MEMORY_64BIT; 
	}
	
	public static long getMaximumPixelArea() {
		if (maximumImageSize == -1) {
			long maxMemory = Runtime.getRuntime().maxMemory();
			long availableMemory = maxMemory - MemoryUtils.getReservedMemoryAmount();
			// 15 * 3 = 45 bytes per pixel; e.g. a 1 GiB heap on 64-bit gives (1073741824 -
			// 536870912) / 45 = 11930464 pixels.
			int bytesPerPixel = BYTES_PER_PIXEL_MULTIPLIER * 3;
			maximumImageSize =  availableMemory / bytesPerPixel; 
		}
		
		return maximumImageSize;
	}
	
}
