package com.quatetix.mscope.ems.imaging.virtual.type.zeiss;

import com.quatetix.mscope.ems.imaging.TileExportCapable;
import com.quatetix.mscope.ems.imaging.virtual.HasDisplacements;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;

import java.awt.Color;

/**
 * A layer of a Zeiss virtual image.
 * 
 */
public interface ZeissLayer extends VirtualImage, VirtualImageLayer, TileExportCapable, HasDisplacements {
    
    /**
     * Return the zeiss layer number.
     * 
     * @return the layer number.
     */
    int getLayerNumber();

    /**
     * Return the fill colour.
     * 
     * @return the fill colour.
     */
    Color getBackgroundColour();
    
    /**
     * Returns the apparent magnification of this layer.
     * @return the apparent magnification factor
     */
    int getApparentMagnification();

    /**
     * Returns whether the tiles in this layer correspond exactly to the
     * aquired tiles
     * @return if this is a native layer
     */
    boolean isNativeLayer();
}
