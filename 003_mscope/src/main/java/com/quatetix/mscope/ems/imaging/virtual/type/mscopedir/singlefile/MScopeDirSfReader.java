/*
 * Loads a tiled image stored as one data file and one index file per layer and z-level, for one
 * chosen quality. read finds the index files whose names carry that quality and parses each file's
 * header and tile table into an SfLayer. It collects the layers in a map, and the returned
 * TileProvider uses that map to fetch tile bytes from the matching data files. The available
 * qualities are taken from the index file names once and cached, and the default quality is the
 * highest of them.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.singlefile;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.MScopeDirReader;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.awt.Dimension;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class MScopeDirSfReader implements MScopeDirReader {
    private static final Logger LOGGER = Logger.getLogger(MScopeDirSfReader.class);

    private final PathHelper pathHelper;
    
    /**
     * Filled by getQualities on its first call and never refreshed, so index files written later
     * for a new quality are not seen by this instance.
     */
    private Set<Float> qualities;

    public MScopeDirSfReader(File mscopeDir) {
        pathHelper = new PathHelper(mscopeDir); 
    }

    @Override
    public Tuple2<TileImageDataProvider, List<Layer>> read(float quality) throws IOException {
        // Quality 0.8 gives the prefix data_0_8, which matches the names PathHelper builds.
        final String filenameStart = "data_" + String.valueOf(quality).replace('.', '_');
        File[] files = pathHelper.getMScopeDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(filenameStart) && name.endsWith(".idx");
            }
        });

        Map<TileSourceId, SfLayer> layers = new LinkedHashMap<>();
        // The provider is created while the map is still empty but holds that same map instance,
        // so the layers added below are visible through it.
        TileProvider tileProvider = getTileProvider(layers);
        
        if (files != null) {
            // The layer number is required and the z-level part is optional.
            // data_0_8_layer3_z-2.idx yields layer 3 and z-level -2, while data_0_8_layer3.idx
            // yields z-level 0, since PathHelper leaves out the z part for level 0.
            String regexp = filenameStart + "_layer([\\d]+)(?:_z(-?[\\d]+))?\\.idx";
            Pattern pattern = Pattern.compile(regexp);

            for (File file : files) {
                Matcher matcher = pattern.matcher(file.getName());
                if (matcher.find()) {
                    int layerNumber = Integer.valueOf(matcher.group(1));
                    int zLevel = (matcher.group(2) != null) ? Integer.valueOf(matcher.group(2)) : 0;
                    File dataFilename = pathHelper.getLayerDataFilename(layerNumber, zLevel, quality);

                    // An index file shorter than the 28-byte header cannot hold the marker and
                    // dimensions, so it is skipped with a warning.
                    if (file.length() >= MScopeDirSfWriter.INDEX_HEADER_SIZE) {
                        parseLayerIndexFile(layers, dataFilename, layerNumber, zLevel, file);
                    } else {
                        LOGGER.warn("Index file is too small: " + file.getAbsolutePath());
                    }
                }
            }
        }

        // The layers are returned in their natural order, not in the order the directory listing
        // produced.
        List<Layer> layerList = new ArrayList<Layer>(layers.values());
        Collections.sort(layerList);
        return new Tuple2<TileImageDataProvider, List<Layer>>(tileProvider, layerList);
    }

    private void parseLayerIndexFile(Map<TileSourceId, SfLayer> layers, File filename, int layerNumber, int zLevel,
            File indexFilename) throws IOException {
        // Opening happens outside the try, so a missing index file propagates to read, while
        // errors during parsing are only logged.
        RandomAccessFile indexFile = new RandomAccessFile(indexFilename, "r");
        try {
            indexFile.seek(0);

            // The header is the marker bytes followed by four ints: layer width, layer height,
            // tile width and tile height.
            byte[] marker = new byte[MScopeDirSfWriter.INDEX_MARKER.length()];
            indexFile.readFully(marker);
            if (MScopeDirSfWriter.INDEX_MARKER.equals(new String(marker))) {
                Dimension layerDimension = new Dimension(indexFile.readInt(), indexFile.readInt());
                Dimension tileSize = new Dimension(indexFile.readInt(), indexFile.readInt());

                SfLayer layer = new SfLayer(layerNumber, zLevel, layerDimension, tileSize, filename.getAbsolutePath(),
                        indexFilename.getAbsolutePath());
                // Each remaining 20-byte record holds x, y, a long offset into the data file and a
                // byte size. A partial record at the end raises EOFException, which the catch
                // below logs, and the layer is then not added.
                while (indexFile.getFilePointer() < indexFilename.length()) {
                    layer.addTile(indexFile.readInt(), indexFile.readInt(), indexFile.readLong(), indexFile.readInt());
                }

                layers.put(TileSourceId.createForLayerAndZlevel(layerNumber, zLevel), layer);
            } else {
                LOGGER.warn("Index file " + indexFilename.getAbsolutePath() + " contains invalid marker "
                        + new String(marker));
            }
        } catch (IOException ioe) {
            // The error is logged rather than rethrown, so one damaged index file does not stop
            // the remaining files from loading.
            LOGGER.error("Error parsing layer index file: " + indexFilename.getAbsolutePath(), ioe);
        } finally {
            IOUtil.close(indexFile);
        }
    }
    
    @Override
    public float getDefaultQuality() {
        return getBestQuality();
    }

    private TileProvider getTileProvider(Map<TileSourceId, SfLayer> layers) {
        return new TileProvider(layers);
    }

    /**
     * Returns -1 when no index file name matches; otherwise it returns the largest quality found.
     */
    private float getBestQuality() {
        float bestQuality = -1;
        for (float quality : getQualities()) {
            if (quality > bestQuality) {
                bestQuality = quality;
            }
        }
        return bestQuality;
    }
    
    protected Set<Float> getQualities() {
        if (qualities == null) {
            qualities = new HashSet<Float>();
            // The greedy digit group backs off so that data_0_8_layer3.idx captures 0_8, which
            // becomes 0.8 once the underscores are turned back into dots.
            String regexp = "data_([\\d_]+)_(.)+.idx";
            Pattern pattern = Pattern.compile(regexp);
            for (File file : FileUtil.listFiles(pathHelper.getMScopeDir())) {
                Matcher matcher = pattern.matcher(file.getName());
                if (matcher.find()) {
                    qualities.add(Float.valueOf(matcher.group(1).replace('_', '.')));
                }
            }
        }
        return Collections.unmodifiableSet(qualities);
    }
    
    /**
     * Checks only that the derived mscope directory exists and has matching children; no index
     * file is parsed.
     */
    public static boolean canRead(File path) {
        return new PathHelper(path).hasImageData();
    }
}
