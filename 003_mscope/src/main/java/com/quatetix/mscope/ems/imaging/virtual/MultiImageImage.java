package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.manager.Manager;

import java.io.File;

/**
 * An image composed of child VirtualImages. It uses the same manager type that ImageLoader passes
 * when checking out images.
 */
public interface MultiImageImage {
	
	/**
	 * Sets the image manager to be used by the MultiImage
	 * to access its underlying VirtualImages.
	 * 
	 * @param imageManager the image manager to be used for
	 * 		accessing the MultiImage's child images
	 */
	void setImageManager(Manager<File, VirtualImage, VirtualImage> imageManager);

	/**
	 * Returns all child VirtualImages of this MultiImage.
	 * These are the actual images contained within a MultiImage.
	 * 
	 * @return an iterable of VirtualImage objects contained by this MultiImage
	 */
	public Iterable<? extends VirtualImage> getMultiImages();
}
