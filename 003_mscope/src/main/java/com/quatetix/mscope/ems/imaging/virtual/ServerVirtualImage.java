package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalSlide;

/**
 * A virtual image backed by a server physical slide. It reports size, magnification and resolution
 * for the whole image.
 */
public interface ServerVirtualImage extends VirtualImage
{
	/**
	 * The layer count is given separately for each series index.
	 */
	public int getLayerCount(int seriesIndex);
	
	/**
	 * Returns the PhysicalSlide represented by this VirtualImage.
	 * 
	 * @return the PhysicalSlide represented by this VirtualImage
	 */
	public ServerPhysicalSlide getServerPhysicalSlide();

	/**
	 * Returns the pixel width of the entire virtual image.
	 * 
	 * @return the total pixel width of this VirtualImage
	 */
	public int getWidth();

	/**
	 * Returns the pixel height of the entire virtual image.
	 * 
	 * @return the total pixel height of this VirtualImage
	 */
	public int getHeight();

	/**
	 * <p>Returns the apparent magnification factor of the entire image.</p>
	 * 
	 * @return an integer representing the nominal magnification factor
	 */
	public int getApparentMagnification();

	/**
	 * <p>Returns the number of microns per pixel represented by this 
	 * image.</p>
	 * 
	 * @return the micronsPerPixel
	 */
	public double getMicronsPerPixel();
}
