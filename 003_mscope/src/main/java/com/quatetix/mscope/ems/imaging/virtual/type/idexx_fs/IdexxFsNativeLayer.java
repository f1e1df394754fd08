/*
 * Serves the full-resolution layer of a slide stored as a directory of JPEG tile files on a fixed
 * 30-by-40 grid. The constructor sets the layer geometry and scale from the constants below. Both
 * ways of getting a tile go through getTileBytes: writeTileToStream reads at once, and
 * getVirtualImageTile reads only when the tile's bytes are requested. getTileBytes turns the tile
 * coordinate into a numbered file name and reads that file from the slide directory, or returns an
 * empty array when the file is absent.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.idexx_fs;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class IdexxFsNativeLayer extends AbstractVirtualImageLayer {
    /**
     * Returned for tiles whose file does not exist, so a gap in the grid yields zero bytes rather
     * than an exception.
     */
    private final static byte[] NULL_BYTES = {};

    final static int TILE_WIDTH = 1372;
    final static int TILE_HEIGHT = 1020;
    final static int TILE_ROWS = 40;
    final static int TILE_COLUMNS = 30;
    /**
     * Derived sizes: 30 × 1372 = 41160 pixels wide and 40 × 1020 = 40800 pixels high.
     */
    final static int IMAGE_WIDTH = TILE_COLUMNS * TILE_WIDTH;
    final static int IMAGE_HEIGHT = TILE_ROWS * TILE_HEIGHT;
    final static double MICRONS_PER_PIXEL = 0.47;

    private final File slideDirectory;

    public IdexxFsNativeLayer(File slideDirectory) {
        this.slideDirectory = slideDirectory;
        setWidth(IMAGE_WIDTH);
        setHeight(IMAGE_HEIGHT);
        setTileWidth(TILE_WIDTH);
        setTileHeight(TILE_HEIGHT);
        setMicronsPerPixel(MICRONS_PER_PIXEL);
    }

    @Override
    public void writeTileToStream(TileId tileId, OutputStream stream) throws MScopeException, IOException, TileIndexException {
        stream.write(getTileBytes(tileId));
    }

    @Override
    public String getDescription(boolean verbose) throws MScopeException, IOException {
        return "IDEXX Fecal Smear Native Layer";
    }

    @Override
    public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException, TileIndexException {
        // The file is not read here; getImageAsBytes reads it on each call, so a tile missing on
        // disk only shows up as an empty array at that point.
        return new AbstractVirtualImageTile() {
            @Override
            public byte[] getImageAsBytes() throws IOException, MScopeException {
                return getTileBytes(tileId);
            }

            @Override
            public int getTileWidth() {
                return TILE_WIDTH;
            }

            @Override
            public int getTileHeight() {
                return TILE_HEIGHT;
            }
        };
    }

    /**
     * Resolves the tile file against the slide directory and reads all its bytes; any IOException
     * from the read propagates to the caller.
     */
    private byte[] getTileBytes(TileId tileId) throws IOException {
        File tileFile = new File(slideDirectory, getTileFileName(tileId));
        if (tileFile.exists()) {
            return FileUtil.getBytesFromFile(tileFile);
        }
        return NULL_BYTES;
    }

    private static String getTileFileName(TileId tileId) {
        int x = tileId.getXCoordinate();
        int y = tileId.getYCoordinate();

        // Tiles are numbered from 1 in a serpentine order: even rows run left to right, odd rows right to left
        int tileNo = (y * TILE_COLUMNS) + ((y % 2 == 0) ? x + 1 : TILE_COLUMNS - x);

        // Pads to six digits, e.g. tile 60 becomes "Tile000060.jpg".
        return String.format("Tile%06d.jpg", tileNo);
    }
}
