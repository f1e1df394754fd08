/*
 * Writes a tiled image at one quality as a data file plus an index file per layer and z-level.
 * setLayerSize must be called for a layer before its tiles: it writes the index header and opens
 * the data file. After that, addTile appends tile bytes to the data file and records each tile's
 * offset and size in memory. close then closes every data file and writes the collected tile
 * records into each index file after its header, which is the layout MScopeDirSfReader parses.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.singlefile;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.MScopeDirWriter;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class MScopeDirSfWriter implements MScopeDirWriter {
    private static final Logger LOGGER = Logger.getLogger(MScopeDirSfWriter.class);

    protected static final String INDEX_MARKER = "$MSCOPEINDEX"; // 12 chars
    /**
     * The header is 12 marker bytes plus four 4-byte ints for the layer and tile dimensions: 12 +
     * 16 = 28.
     */
    protected static final int INDEX_HEADER_SIZE = 28;

    private final PathHelper pathHelper;

    float quality;
    /**
     * Holds one SfLayer per id registered through setLayerSize; a second call for the same id
     * replaces the entry.
     */
    private Map<TileSourceId, SfLayer> layers = new HashMap<>();

    public MScopeDirSfWriter(File originalImagePath, float quality) {
        this.pathHelper = new PathHelper(originalImagePath);
        this.quality = quality;
    }

    @Override
    public void open() throws IOException {
        if (!pathHelper.getMScopeDir().exists()) {
            makeDirs(pathHelper.getMScopeDir());
        }
    }

    @Override
    public void close() throws IOException {
        // Every layer is attempted even after a failure. The first IOException is thrown at the
        // end, with later ones attached as suppressed.
        IOException failure = null;
        for (SfLayer layer : layers.values()) {
            try {
                layer.getDataFile().close();

                try (RandomAccessFile raf = new RandomAccessFile(layer.getIndexFilename(), "rw")) {
                    // Tile records start right after the header written by setLayerSize, at 20
                    // bytes each, in the map's iteration order. The reader keys tiles by
                    // coordinate, so that order does not matter.
                    raf.seek(INDEX_HEADER_SIZE);
                    for (Tile tile : layer.getTiles()) {
                        raf.writeInt(tile.getX());
                        raf.writeInt(tile.getY());
                        raf.writeLong(tile.getOffset());
                        raf.writeInt(tile.getSize());
                    }
                }
            } catch (IOException e) {
                if (failure == null) {
                    failure = e;
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    @Override
    public void setLayerSize(TileSourceId layerId, PixelDimension layerSize, PixelDimension tileSize)
            throws IOException {
        File tileIndexFile = pathHelper.getLayerIndexFilename(layerId.getLayerId(), layerId.getZLevelId(), quality);
        // An old index file is removed so the header below starts a fresh file; if none existed,
        // the directory is created when missing.
        if (tileIndexFile.exists()) {
            tileIndexFile.delete();
        } else {
            makeDirs(pathHelper.getMScopeDir());
        }

        File tileDataFile = pathHelper.getLayerDataFilename(layerId.getLayerId(), layerId.getZLevelId(), quality);
        // The data file is opened here and stays open for addTile until close. Its pointer starts
        // at 0, so the first tile's offset is 0.
        SfLayer layer = new SfLayer(layerId.getLayerId(), layerId.getZLevelId(),
                new Dimension(layerSize.getWidth(), layerSize.getHeight()),
                new Dimension(tileSize.getWidth(), tileSize.getHeight()), tileDataFile.getAbsolutePath(),
                tileIndexFile.getAbsolutePath(), new RandomAccessFile(tileDataFile, "rw"));

        RandomAccessFile indexFile = null;
        try {
            indexFile = new RandomAccessFile(tileIndexFile, "rw");
            indexFile.writeBytes(INDEX_MARKER);
            indexFile.writeInt(layerSize.getWidth());
            indexFile.writeInt(layerSize.getHeight());
            indexFile.writeInt(tileSize.getWidth());
            indexFile.writeInt(tileSize.getHeight());
        } catch (IOException e) {
            // If writing the header fails, the data file just opened is closed and the layer is
            // never registered, so later addTile calls for it are logged and dropped.
            IOUtil.quietlyClose(layer.getDataFile());
            throw e;
        } finally {
            IOUtil.quietlyClose(indexFile);
        }

        layers.put(layerId, layer);
    }

    @Override
    public void addTile(TileSourceId layerId, int xPos, int yPos, byte[] imageData) throws IOException {
        if (layers.containsKey(layerId)) {
            SfLayer layer = layers.get(layerId);
            // The offset is read before writing, so it marks where this tile's bytes begin; tiles
            // of 500 and 300 bytes get offsets 0 and 500.
            layer.addTile(xPos, yPos, layer.getOffset(), imageData.length);
            layer.getDataFile().write(imageData);
        } else {
            // A tile for an unregistered layer is not written and no exception is thrown; this
            // message and the debug listing of registered ids are its only trace.
            LOGGER.error("Unable to write tile to file since the requested layerId " + layerId.getZLevelId() 
            + " isn't present in the list. This will show as a blank tile in the viewer for that layer.");
            String availableLayers = layers
                .keySet()
                .stream()
                .map(sfLayer -> "{" + "imageId: " + sfLayer.getImageId() + ", "
                                             + "layerId: " + sfLayer.getLayerId() + ", "
                                             + "zLevelId: " + sfLayer.getZLevelId() + "}")
                                             .collect(Collectors.joining(","));
            StringBuilder tileInfo = new StringBuilder();
            tileInfo.append("[ ").append("Requested ").append(layerId).append("; ");
            tileInfo.append("Available TileSourceId: ").append(availableLayers).append(" ]");
            LOGGER.debug("TileInfo: " + tileInfo);
        }
    }

    @Override
    public boolean isTileExisting(TileSourceId layerId, int xPos, int yPos) throws IOException {
        // Only tiles added through this writer are known, and an unregistered layer gives false.
        SfLayer layer = layers.get(layerId);
        return layer != null && layer.containsTile(new TileId(layerId, new TileCoordinate(xPos, yPos)));
    }

    private void makeDirs(File dir) throws IOException {
        // An existing directory is accepted, while an existing non-directory or a failed mkdirs
        // raises IOException.
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IOException(dir.getPath() + " already exists, and is not a directory");
            }
        } else {
            if (!dir.mkdirs()) {
                throw new IOException("Could not create tile directory " + dir.getPath());
            }
        }
    }

    @Override
    public TileProvider getTileProvider() {
        // The provider shares the live layer map, so layers and tiles added after this call are
        // visible to it.
        return new TileProvider(layers);
    }
}
