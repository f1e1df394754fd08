/*
 * One layer that is both a VirtualImage and a TiledImage, with its microns per pixel and layer id.
 */
package com.quatetix.mscope.ems.imaging.virtual;

public interface VirtualImageLayer extends VirtualImage, TiledImage
{
	public static final int DEFAULT_ZLEVEL = 0;
	
	public double getMicronsPerPixel();
	
	public VirtualImageLayerId getVirtualImageLayerId();
}
