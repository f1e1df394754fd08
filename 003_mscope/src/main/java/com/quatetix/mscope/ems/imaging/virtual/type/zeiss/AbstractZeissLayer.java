/*
 * Base for Zeiss image layers built on the generic virtual image layer. It turns a layer number
 * into a layer id, and it streams a tile by writing the bytes of whatever tile the subclass's
 * getVirtualImageTile returns. It also fixes a white background and zero displacement in every
 * direction.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.zeiss;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractZeissLayer extends AbstractVirtualImageLayer implements ZeissLayer {
    protected AbstractZeissLayer() {
    }

    protected AbstractZeissLayer (int layer, int layerWidth, int layerHeight,
            int tileWidth, int tileHeight, float overlapX, float overlapY) throws MScopeException, IOException {
        // The layer number becomes the layer id that getLayerNumber reads back later, so the two
        // stay in step.
        super(VirtualImageLayerId.createForLayer(layer), layerWidth, layerHeight, tileWidth,
                tileHeight, overlapX, overlapY);
    }

    @Override
    public void writeTileToStream(TileId tileId, OutputStream stream)
            throws MScopeException, IOException, TileIndexException {
        // The whole tile is read into one byte array before it is written; the stream is neither
        // flushed nor closed here, so the caller keeps ownership of it.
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
