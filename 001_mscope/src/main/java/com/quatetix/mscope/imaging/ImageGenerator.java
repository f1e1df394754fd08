/*
 * Contract for creating BufferedImages of a given width and height, with a separate transparent
 * variant.
 */
package com.quatetix.mscope.imaging;

import java.awt.image.BufferedImage;

public interface ImageGenerator {
	public BufferedImage createBufferedImage(int width, int height);

	public BufferedImage createTransparentBufferedImage(int width, int height);
}
