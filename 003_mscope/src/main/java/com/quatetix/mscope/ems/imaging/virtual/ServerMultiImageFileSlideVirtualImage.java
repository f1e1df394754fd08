package com.quatetix.mscope.ems.imaging.virtual;

/**
 * Combines the server, multi-image and file slide views of one virtual image.
 */
public interface ServerMultiImageFileSlideVirtualImage
		extends ServerVirtualImage, MultiImageSlide, FileSlide, VirtualImage
{
	/**
	 * Sets internal reference to the PhysicalSlide which this
	 * VirtualImage represents to <code>null</code>.
	 */
	public void unsetPhysicalSlide();
}
