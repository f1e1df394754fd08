/*
 * Supplies raw tile bytes from an MScopeJar at a fixed quality, picking the layer by the tile's
 * layer id and returning an empty array instead of failing when that layer has no such tile.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopejar;

import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;
import com.quatetix.mscope.imaging.tile.TileId;

import java.io.IOException;

public class MScopeJarTileProvider implements TileImageDataProvider
{
    private float quality;
    private MScopeJar mScopeJar;

    public MScopeJarTileProvider(MScopeJar mScopeJar, float quality)
    {
        this.mScopeJar = mScopeJar;
        this.quality = quality;
    }

    @Override
    public byte[] getImageData(TileId tileId) throws IOException
    {
        Layer layer = mScopeJar.getLayers(quality)[tileId.getTileSourceId().getLayerId()];
        Tile tile = layer.getTile(tileId);
        return tile != null ? tile.getAsBytes() : new byte[0];
    }
}
