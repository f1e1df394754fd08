/*
 * Base class for iSyntax layers that supplies the shared behaviour. It builds the layer id from a
 * layer number, which getLayerNumber reads back. It writes tiles by fetching them through the
 * subclass's getVirtualImageTile. It reports a white background and no displacement in any
 * direction, and leaves tile production, descriptions and magnification to subclasses.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.isyntax;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractIsyntaxLayer extends AbstractVirtualImageLayer implements IsyntaxLayer {
    protected AbstractIsyntaxLayer(int layer, int layerWidth, int layerHeight, int tileWidth, int tileHeight,
                                   float overlapX, float overlapY) throws MScopeException, IOException {
        // The layer number given here is what getLayerNumber later returns.
        super(VirtualImageLayerId.createForLayer(layer), layerWidth, layerHeight, tileWidth, tileHeight, overlapX, overlapY);
    }

    @Override
    public void writeTileToStream(TileId tileId, OutputStream stream) throws MScopeException, IOException, TileIndexException {
        // Writes the whole encoded tile in one call, so the subclass's tile bytes define the
        // stream content.
        stream.write(getVirtualImageTile(tileId).getImageAsBytes());
    }

    @Override
    public int getLayerNumber() {
        return virtualImageLayerId.getLayerId();
    }

    @Override
    public Color getBackgroundColour() {
        return Color.white;
    }

    /**
     * All four displacement getters return zero, so tiles are placed on the plain grid.
     */
    @Override
    public int getMaxEastDisplacement() {
        return 0;
    }

    @Override
    public int getMaxNorthDisplacement() {
        return 0;
    }

    @Override
    public int getMaxSouthDisplacement() {
        return 0;
    }

    @Override
    public int getMaxWestDisplacement() {
        return 0;
    }
}
