/*
 * Describes one layer and z-level of a single-file tiled image: its pixel and tile dimensions, the
 * paths of its data and index files, and a map from tile id to each tile's offset and size in the
 * data file. The writer creates it with an open data file and adds tiles as it writes them. The
 * reader creates it without a data file and fills the map from the index file.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.singlefile;

import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.MScopeDirReader;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.awt.Dimension;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class SfLayer extends MScopeDirReader.AbstractLayer implements MScopeDirReader.Layer, Closeable {
    private final int layerNumber;
    private final int zLevel;
    private final Dimension layerDimension;
    private final Dimension tileSize;

    private String dataFilename;
    private String indexFilename;
    /**
     * Null for layers built through the six-argument constructor; for the writer it stays open
     * until close.
     */
    private RandomAccessFile dataFile;
    /**
     * Each key combines this layer's number and z-level with the tile coordinate, so a second
     * addTile for the same x and y replaces the first entry.
     */
    private Map<TileId, Tile> tiles = new HashMap<TileId, Tile>();

    SfLayer(int layerNumber, int zLevel, Dimension layerDimension, Dimension tileSize, String dataFilename, String indexFilename)
            throws FileNotFoundException {
        this(layerNumber, zLevel, layerDimension, tileSize, dataFilename, indexFilename, null);
    }

    SfLayer(int layerNumber, int zLevel, Dimension layerDimension, Dimension tileSize, String dataFilename, String indexFilename, RandomAccessFile dataFile) {
        this.layerNumber = layerNumber;
        this.zLevel = zLevel;
        this.layerDimension = layerDimension;
        this.tileSize = tileSize;
        this.dataFilename = dataFilename;
        this.indexFilename = indexFilename;
        this.dataFile = dataFile;
    }

    @Override
    public int getLayerNumber() {
        return layerNumber;
    }

    @Override
    public int getZLevel() {
        return zLevel;
    }

    @Override
    public int getTileWidth() {
        return tileSize.width;
    }

    @Override
    public int getTileHeight() {
        return tileSize.height;
    }
    
    @Override
    public int getLayerWidth() {
        return layerDimension.width;
    }
 
    @Override
    public int getLayerHeight() {
        return layerDimension.height;
    }

    public String getDataFilename() {
        return dataFilename;
    }

    public String getIndexFilename() {
        return indexFilename;
    }

    public RandomAccessFile getDataFile() {
        return dataFile;
    }

    public boolean containsTile(TileId id) {
        return tiles.containsKey(id);
    }

    public Tile getTile(TileId id) {
        return tiles.get(id);
    }

    public Collection<Tile> getTiles() {
        // This is a live view, so tiles added later appear in it.
        return tiles.values();
    }

    public void addTile(int x, int y, long offset, int size) {
        tiles.put(new TileId(TileSourceId.createForLayerAndZlevel(layerNumber, zLevel), new TileCoordinate(x, y)),
                new Tile(x, y, offset, size));
    }

    /**
     * Needs an open data file; its current pointer is where the next tile's bytes will be written.
     */
    public long getOffset() throws IOException {
        return dataFile.getFilePointer();
    }

    @Override
    public void close() throws IOException {
        // Does nothing for a layer built without a data file.
        if (dataFile != null) {
            dataFile.close();
        }
    }
}
