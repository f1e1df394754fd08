/*
 * Combines VirtualImage and FileSlide with index-based layer access, overall width and height, and
 * setters for apparent magnification and microns per pixel.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.olympus;

import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;

public interface OlympusDataFile extends VirtualImage, FileSlide
{
    int getLayerCount();

    VirtualImageLayer getLayer(int layerIndex);

    void setApparentMagnification(int appMag);

    void setMicronsPerPixel(double micronsPerPixelX);

    int getWidth();

    int getHeight();
}
