/*
 * Exposes one image region as a BufferedImage with its pixel width, height and size; getImage may
 * throw IOException.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import com.quatetix.mscope.common.media.PixelDimension;

import java.awt.image.BufferedImage;
import java.io.IOException;

@SuppressWarnings("PMD.TooManyMethods")
public interface ImageSegment {

    int getHeight();

    BufferedImage getImage() throws IOException;

    int getWidth();

    PixelDimension getSize();
}
