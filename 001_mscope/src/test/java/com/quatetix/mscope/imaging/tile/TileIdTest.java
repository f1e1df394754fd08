package com.quatetix.mscope.imaging.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class TileIdTest {

    @Test
    public void tileIdsBuiltApartFindTheSameTile() {
        TileSourceId source = TileSourceId.createForLayer(3);
        Set<TileId> hashed = new HashSet<>();
        Set<TileId> sorted = new TreeSet<>();
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                hashed.add(TileKeyUtil.getTileKey(source, x, y));
                sorted.add(new TileId(source, new TileCoordinate(x, y)));
            }
        }
        // A downloaded tile is matched to its request by a newly built id.
        assertTrue(hashed.remove(new TileId(source, new TileCoordinate(1, 2))));
        assertTrue(sorted.remove(TileKeyUtil.getTileKey(source, 1, 2)));
        assertFalse(hashed.contains(new TileId(source, new TileCoordinate(1, 2))));
        assertTrue(hashed.contains(new TileId(source, new TileCoordinate(2, 1))));
        assertTrue(sorted.contains(new TileId(source, new TileCoordinate(2, 1))));
        assertEquals(8, sorted.size());
        assertFalse(sorted.contains(new TileId(TileSourceId.createForLayer(4), new TileCoordinate(0, 0))));
    }
}
