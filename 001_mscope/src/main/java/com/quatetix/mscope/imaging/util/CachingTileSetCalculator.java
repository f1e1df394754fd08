package com.quatetix.mscope.imaging.util;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

/**
 * A {@link CachingTileSetCalculator} keeps the last calculated tile set. A call to
 * {@link #calculateTileSelections(VirtualLayer, PixelArea, ImageSelection)} lets the delegate
 * calculate the tile set and returns the kept instance again if the new one is equal to it.
 */
public class CachingTileSetCalculator implements TileSetCalculator
{
    private final TileSetCalculator delegate;
    private TileSet lastTileSet = null;

    public CachingTileSetCalculator( TileSetCalculator delegate )
    {
        this.delegate = delegate;
    }

    @Override
    public TileSet calculateTileSelections( VirtualLayer layer, PixelArea area,
                                            ImageSelection imageSelection )
    {
        // The delegate computes a new set on every call. Only the identity of the returned object
        // is cached.
        TileSet tileSet = delegate.calculateTileSelections( layer, area, imageSelection );
        // On the first call lastTileSet is null, so the new set is kept. Later, an equal result
        // returns the previously kept object, so an unchanged selection compares equal by
        // reference.
        if (!tileSet.equals( lastTileSet ))
        {
            lastTileSet = tileSet;
        }
        return lastTileSet;
    }
}
