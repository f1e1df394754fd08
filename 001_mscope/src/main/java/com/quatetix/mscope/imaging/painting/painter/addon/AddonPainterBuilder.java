/*
 * Builds a fresh list of addon painters for a segment from compile-time boolean flags. With
 * DRAW_TILE_DIVIDERS true, the list holds one TileDividerAddonPainter bound to that segment.
 */
package com.quatetix.mscope.imaging.painting.painter.addon;

import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

import java.util.LinkedList;
import java.util.List;

public class AddonPainterBuilder {
    
    protected static final boolean DRAW_ALPHA_TILES = false;
    protected static final boolean DRAW_COLOR_TILES = false;
    protected static final boolean DRAW_TILE_DIVIDERS = true;
    protected static final boolean DRAW_TILE_LOCATIONS = false;
    
    public static Iterable<AddonPainter> getAddonPainters(VirtualSegment segment) {
        // A new list on each call, so callers never share it; the list is empty if no flag adds a
        // painter.
        List<AddonPainter> result = new LinkedList<AddonPainter>();

        if(DRAW_TILE_DIVIDERS) {
            result.add(new TileDividerAddonPainter(segment));
        }
       
        return result;
    }

}
