/*
 * Checks that a Hamamatsu TIFF layer reports a tile's data length as the sum of the byte counts of
 * the strips that tile covers. A plain 8 x 8 TIFF only supplies a stream and a directory. The
 * layer's size, tile size, strip offsets and strip sizes are set by hand before initTiles.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.util.TestSlides;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileSourceId;
import com.sun.media.jai.codec.FileSeekableStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HamamatsuTIFFLayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tileDataLengthSumsTheStripsOfThatTile() throws Exception {
        FileSeekableStream stream = new FileSeekableStream(TestSlides.writePlainTiff(folder.getRoot(), "plain.tif", 8, 8));
        try {
            HamamatsuTIFFLayer layer = new HamamatsuTIFFLayer(stream, 0, 1, new TIFFDirectory2GB(stream, 0), null);
            // 256 x 264: one column of two tiles, 33 strips of 8 rows with 1, 2, ... 33 bytes
            layer.format(256, 264);
            layer.setTileWidth(256);
            layer.setTileHeight(256);
            long[] offsets = new long[33];
            long[] sizes = new long[33];
            for (int i = 0; i < 33; i++) {
                sizes[i] = i + 1;
            }
            layer.setTileOffsets(offsets);
            layer.setTileByteSizes(sizes);
            layer.setJPGTable(new byte[0], 0, 0);
            layer.initTiles();

            // Tile (0, 0) spans rows 0 to 255, which are strips 1 to 32, so 1 + 2 + ... + 32 = 528
            // bytes. Tile (0, 1) holds rows 256 to 263, only the 33rd strip of 33 bytes.
            assertEquals(32 * 33 / 2, layer.getTileDataLength(new TileId(TileSourceId.createPlain(), new TileCoordinate(0, 0))));
            assertEquals(33, layer.getTileDataLength(new TileId(TileSourceId.createPlain(), new TileCoordinate(0, 1))));
        } finally {
            stream.close();
        }
    }
}
