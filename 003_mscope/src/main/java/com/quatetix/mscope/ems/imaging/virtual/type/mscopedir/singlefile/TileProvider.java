/*
 * Returns a tile's stored bytes by finding its layer in the map, then the tile's offset and size,
 * and reading that range from the layer's data file.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.singlefile;

import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;

public class TileProvider implements TileImageDataProvider {

    /**
     * The map is shared with the reader or writer that created this provider.
     */
    Map<TileSourceId, SfLayer> layers;

    TileProvider(Map<TileSourceId, SfLayer> layers) {
        this.layers = layers;
    }

    @Override
    public byte[] getImageData(TileId tileId) throws IOException {
        SfLayer layer = layers.get(tileId.getTileSourceId());
        Tile tile = layer.getTile(tileId);
        if (tile != null) {
            // A new read-only handle is opened for each call and closed afterwards, so no file
            // stays open between calls.
            RandomAccessFile raf = new RandomAccessFile(layer.getDataFilename(), "r");
            try {
                raf.seek(tile.getOffset());
                byte[] buffer = new byte[tile.getSize()];
                raf.readFully(buffer);
                return buffer;
            } finally {
                IOUtil.quietlyClose(raf);
            }
        } else {
            // A coordinate with no recorded tile yields an empty array.
            return new byte[0];
        }
    }

    public void close() throws IOException {
        for (SfLayer layer : layers.values()) {
            layer.close();
        }
    }

}
