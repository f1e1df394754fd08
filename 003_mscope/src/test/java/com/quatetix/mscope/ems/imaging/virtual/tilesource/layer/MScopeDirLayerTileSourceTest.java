/*
 * Checks that a layer tile source can be reopened and extended after its index file ends in a
 * partial record. The test writes tile (0,0) and closes the source, then appends 7 zero bytes to
 * the index file. It opens the source a second time to add tile (1,0), then opens it a third time
 * and expects the bytes of both tiles back. Each session pairs open with close on a new
 * MScopeDirLayerTileSource for the same layer id.
 */
package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

import static org.junit.Assert.assertArrayEquals;

import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.imaging.tile.TileCoordinate;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MScopeDirLayerTileSourceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tileAddedAfterATruncatedIndexRecordIsReadBack() throws Exception {
        VirtualImageLayerId id = VirtualImageLayerId.createForImageAndLayerAndZlevelAndSlideFile(
                0, 1, 0, new File(folder.getRoot(), "slide.svs").getPath());
        MScopeDirLayerTileSource source = new MScopeDirLayerTileSource(id);
        source.open();
        source.addTile(new TileCoordinate(0, 0), new byte[] { 1, 2 });
        source.close();
        // The last index record is cut short, as a stop while writing it leaves it.
        try (FileOutputStream out = new FileOutputStream(PathHelper.getLayerIndexFilename(id), true)) {
            out.write(new byte[7]);
        }

        // This open must cope with the trailing partial bytes, and the tile added after it must
        // still be found.
        source = new MScopeDirLayerTileSource(id);
        source.open();
        source.addTile(new TileCoordinate(1, 0), new byte[] { 3 });
        source.close();

        source = new MScopeDirLayerTileSource(id);
        source.open();
        // Tile (0,0) must come back unchanged from the first session's write.
        assertArrayEquals(new byte[] { 1, 2 }, source.getTile(new TileCoordinate(0, 0)).getImageAsBytes());
        assertArrayEquals(new byte[] { 3 }, source.getTile(new TileCoordinate(1, 0)).getImageAsBytes());
        source.close();
    }
}
