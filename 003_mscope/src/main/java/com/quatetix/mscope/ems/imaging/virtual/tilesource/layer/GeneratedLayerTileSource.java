/*
 * Serves tiles from a writable file-backed store and falls back to a generator for coordinates the
 * store lacks. Each generated tile is written into the store, so later requests read it from disk.
 * The layer id and the open/close lifecycle are delegated to the store, which must be open before
 * getTile writes through it.
 */
package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.generator.TileGenerator;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;

/**
 * Decorates a {@link MutableFileLayerTileSource}, dynamically generating and storing tiles on demand.
 */
class GeneratedLayerTileSource implements FileLayerTileSource {
    private final MutableFileLayerTileSource mutableLayerTileSource;
    private final TileGenerator tileGenerator;

    public GeneratedLayerTileSource(MutableFileLayerTileSource mutableLayerTileSource,
                                    TileGenerator tileGenerator) {
        this.mutableLayerTileSource = mutableLayerTileSource;
        this.tileGenerator = tileGenerator;
    }

    @Override
    public VirtualImageTile getTile(TileCoordinate tileCoordinate) throws TileIndexException, MScopeException, IOException, LevelIndexException {
        VirtualImageTile vit;
        // Stored tiles are read back rather than generated again.
        if (this.mutableLayerTileSource.hasTile(tileCoordinate)) {
            vit = this.mutableLayerTileSource.getTile(tileCoordinate);
        } else {
            // On a miss the raw bytes are appended to the store before the tile is returned; if
            // that write throws, the caller gets the exception and not the tile.
            vit = this.tileGenerator.generateTile(tileCoordinate);
            this.mutableLayerTileSource.addTile(tileCoordinate, vit.getRawData());
        }
        return vit;
    }

    @Override
    public VirtualImageLayerId getVirtualImageLayerId() {
        return this.mutableLayerTileSource.getVirtualImageLayerId();
    }

    @Override
    public boolean hasTile(TileCoordinate tileCoordinate) {
        // True for unstored tiles the generator can produce, so hasTile may report true while the
        // store is still empty.
        return this.mutableLayerTileSource.hasTile(tileCoordinate) || this.tileGenerator.canGenerateTile(tileCoordinate);
    }

    @Override
    public void open() throws IOException, MScopeException {
        // Only the store holds files, so opening it is enough.
        this.mutableLayerTileSource.open();
    }

    @Override
    public boolean isOpen() {
        return this.mutableLayerTileSource.isOpen();
    }

    @Override
    public void close() throws IOException {
        this.mutableLayerTileSource.close();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("GeneratedLayerTileSource { ").
                append(StringUtils.toString(this.mutableLayerTileSource)).
                append(", ").append(StringUtils.toString(this.tileGenerator)).
                append(" }");

        return sb.toString();
    }
}
