/*
 * Serves the tiles of one pyramid level, reading each tile's bytes from a single level file by
 * offset and size. The constructor indexes the level's tile records by TileId and sets the layer's
 * size and resolution from the level. open() must run before any tile is read, because it opens
 * "level-<layer id>.cciti" in the slide directory read-only. writeTileToStream and the tiles
 * returned by getVirtualImageTile both read through getTileData, which seeks and reads under a
 * lock on the shared file. close() releases the file and empties the tile index.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.cciti;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * A layer of a CCITI image.
 */
class CcitiLayer extends AbstractVirtualImageLayer {
    private final File slideDir;
    private final Object lock = new Object();
    /**
     * Key is built from the level id and the tile's x/y, so a lookup only matches a TileId built
     * the same way with TileSourceId.createForLayer.
     */
    private final Map<TileId, Tile> tiles;
    private final int xTiles;
    private final int yTiles;
    /**
     * Null until open(); one file pointer is shared by every reader, which is why seek and read
     * are done under lock.
     */
    private RandomAccessFile raf;


    CcitiLayer(Level level, File slideDir) throws MScopeException, IOException {
        super(VirtualImageLayerId.createForLayer(level.getId()), level.getWidth(), level.getHeight(), level.getTileWidth(), level.getTileHeight(), 0.0f, 0.0f);
        this.slideDir = slideDir;
        this.tiles = new HashMap<>();
        this.xTiles = level.getxTiles();
        this.yTiles = level.getyTiles();
        for (Tile tile : level.getTiles()) {
            tiles.put(new TileId(TileSourceId.createForLayer(level.getId()), new TileCoordinate(tile.getX(), tile.getY())), tile);
        }
        format(level.getWidth(), level.getHeight());
        // Resolution is the mean of the two axes, e.g. mppX 0.25 and mppY 0.27 give 0.26 microns
        // per pixel.
        setMicronsPerPixel((level.getMppX() + level.getMppY()) / 2.0);
    }


    @Override
    public void open() throws MScopeException, IOException {
        super.open();
        this.raf = new RandomAccessFile(new File(slideDir, "level-" + getVirtualImageLayerId().getLayerId() + ".cciti"), "r");
    }


    @Override
    public void close() throws IOException {
        IOUtil.quietlyClose(raf);
        // After this, every lookup misses the map and getTileData returns an empty array.
        tiles.clear();
    }


    @Override
    public void writeTileToStream(TileId tileId, OutputStream stream) throws MScopeException, IOException, TileIndexException {
        stream.write(getTileData(tileId));
    }


    @Override
    public String getDescription(boolean verbose) throws MScopeException, IOException {
        return "CCITI Layer";
    }


    @Override
    public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException, TileIndexException {
        TileCoordinate tc = tileId.getTileCoordinate();
        // The range comes from the grid counts in the metadata, not from the tile map: with xTiles
        // 4, x 0..3 passes and x 4 returns null, while an in-range cell with no tile record yields
        // a tile with empty bytes.
        if ((tc.getX() >= 0) &&
            (tc.getX() < xTiles) &&
            (tc.getY() >= 0) &&
            (tc.getY() < yTiles)) {
            return new AbstractVirtualImageTile() {
                @Override
                public byte[] getImageAsBytes() throws IOException, MScopeException {
                    return CcitiLayer.this.getTileData(tileId);
                }
            };
        }
        return null;
    }


    private byte[] getTileData(TileId tileId) throws IOException {
        Tile tile = tiles.get(tileId);
        if (tile != null) {
            byte[] data;
            // Seek followed by read must not interleave between threads on the shared
            // RandomAccessFile.
            synchronized (lock) {
                long offset = tile.getOffset();
                long size = tile.getSize();
                // Written as size > length - offset so that offset + size cannot overflow; e.g.
                // length 1000, offset 900, size 200 fails because 200 > 100.
                if (offset < 0 || size < 0 || offset > raf.length() || size > raf.length() - offset) {
                    throw new IOException("Tile data out of file bounds: offset " + offset + ", size " + size);
                }
                data = new byte[(int) size];
                raf.seek(offset);
                raf.read(data);
            }
            return data;
        }
        // A coordinate with no tile record gives zero bytes instead of an exception.
        return new byte[0];
    }

}
