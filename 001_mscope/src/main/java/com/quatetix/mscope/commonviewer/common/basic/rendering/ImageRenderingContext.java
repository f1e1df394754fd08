package com.quatetix.mscope.commonviewer.common.basic.rendering;

import com.quatetix.mscope.common.Uninstaller;

/**
 * Each add returns its own Uninstaller; keep it, because this interface offers no other way to
 * remove a filter or an add-on renderer again.
 */
public interface ImageRenderingContext
{
	/**
	 * Method to add an image filter to the rendering.
	 *
	 * @param imageFilter {@code ImageFilter} which is to be added to the tile rendering.
	 *
	 * @return The {@code Uninstaller} to place the filter back to where it was before calling this method.
	 */
	public Uninstaller addImageFilter ( ImageFilter imageFilter );

	/**
	 * Method to add an add on renderer to the rendering.
	 *
	 * @param imageAddOnRenderer {@code ImageAddOnRenderer} which is to be added to the tile rendering.
	 *
	 * @return The {@code Uninstaller} to place the filter back to where it was before calling this method.
	 */
	public Uninstaller addImageAddOnRenderer ( ImageAddOnRenderer imageAddOnRenderer );

	/**
	 * The {@code ImageRenderer} to place the {@code BufferedImage} that comes out of the cache into the {@code Graphics2D} context fed to the render method.
	 *
	 * @return The {@code ImageRenderer} that will be used to put the image into the render target.
	 */
	public ImageRenderer getImageRenderer ( );
}
