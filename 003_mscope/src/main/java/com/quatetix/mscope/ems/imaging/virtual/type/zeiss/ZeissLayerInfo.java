/*
 * Describes one layer of a Zeiss slide's stack: its number, fill colour, concatenation factor,
 * pixel and tile sizes, tile counts and overlap, micrometres per pixel and magnification, plus the
 * previous layer and the bottom layer's tile counts.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.zeiss;

import java.awt.Color;

/**
 * A zeiss layer.
 * 
 */
public interface ZeissLayerInfo {
    
    int getLayerNumber();

    Color getFillColor();
    
    float getConcatFactor();

    int getWidth();

    int getHeight();

    int getScalingFactor();
    
    double getMicrometersPerPixelX();

    double getMicrometersPerPixelY();

    int getTileWidth();

    int getTileHeight();

    int getXTileCount();
    
    int getYTileCount();

    int getBottomXTileCount();
    
    int getBottomYTileCount();

    float getTileOverlapX();
    
    float getTileOverlapY();
    

    ZeissLayerInfo getPreviousLayer();

    boolean isBottomLayer();

    int getMagnification();
    

}
