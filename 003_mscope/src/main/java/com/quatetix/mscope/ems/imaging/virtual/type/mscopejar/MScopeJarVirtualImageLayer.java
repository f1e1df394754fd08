/*
 * Wraps one MScopeJar Layer as a virtual image layer, taking its size and tile size from that
 * layer at construction. Tiles are looked up by TileId in the wrapped layer, and the two read
 * paths differ on a missing tile: getVirtualImageTile gives an empty byte array while
 * writeTileToStream throws MScopeException. getRelMagIdx prefers the layer's own magnification
 * index and falls back to one derived from the layer id.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopejar;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.RelMagIdxVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;
import java.io.OutputStream;

public class MScopeJarVirtualImageLayer extends AbstractVirtualImageLayer implements RelMagIdxVirtualImageLayer
{
    private final Layer mscopeJarLayer;

    public MScopeJarVirtualImageLayer(VirtualImageLayerId id, Layer mscopeJarLayer) throws IOException, MScopeException
    {
        super(id,
                mscopeJarLayer.getWidth(),
                mscopeJarLayer.getHeight(),
                mscopeJarLayer.getTileWidth(),
                mscopeJarLayer.getTileHeight(),
                0,
                0);
        this.mscopeJarLayer = mscopeJarLayer;
    }

    @Override
    public String getDescription(boolean b) throws MScopeException, IOException
    {
        return "MSCOPEJAR_LAYER";
    }

    @Override
    public String getManufacturer() throws MScopeException
    {
        return VirtualImageUtils.ImageType.MSCOPE_JAR.getManufacturer();
    }

    public VirtualImageTile getVirtualImageTile(TileId tileId)
    throws MScopeException, TileIndexException
    {
        // The tile is fetched now, when the wrapper is built; its bytes are read only when
        // getImageAsBytes is called.
        final Tile mscopeJarTile = mscopeJarLayer.getTile(tileId);

        return new AbstractVirtualImageTile()
        {
            @Override
            public byte[] getImageAsBytes() throws IOException, MScopeException
            {
                return mscopeJarTile != null ? mscopeJarTile.getAsBytes() : new byte[0];
            }
        };
    }

    @Override
    public void writeTileToStream(TileId tileId, OutputStream stream) throws MScopeException, IOException
    {
        Tile mscopeJarTile = mscopeJarLayer.getTile(tileId);
        if (mscopeJarTile != null)
        {
            // Nothing is written when the tile is missing, so the stream is left untouched before
            // the exception.
            stream.write(mscopeJarTile.getAsBytes());
        }
        else
        {
            throw new MScopeException("Could not find tile " + tileId);
        }
    }

    @Override
    public double getRelMagIdx()
    {
        double idx = mscopeJarLayer.getRelMagIdx();
        if (idx > 0.0) return idx;

        //If the layer has no magnification info, use the layer index to determine mag layer.
        return 1.0 / (1 << getVirtualImageLayerId().getLayerId());
    }
}
