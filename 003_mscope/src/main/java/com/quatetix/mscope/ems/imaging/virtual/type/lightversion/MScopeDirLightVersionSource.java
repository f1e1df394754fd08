package com.quatetix.mscope.ems.imaging.virtual.type.lightversion;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.MScopeDirFactory;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.MScopeDirReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A light view data source which makes use of an {@link MScopeDirReader} in
 * order to access lightview data from the created MScopeDir.
 * 
 */
public class MScopeDirLightVersionSource implements LightVersionSource {
    private static final Logger LOGGER = Logger
            .getLogger(MScopeDirLightVersionSource.class);

    /**
     * Attempts to retrieve an {@link LightVersionSource} for the given
     * {@link File}.
     * 
     * @param path
     *            File from which to physically read light viewer version data.
     * @return A new light viewer version source from which light viewer version
     *         layers can be accessed. Returns null if no light viewer version
     *         data can be properly located.
     */
    public static LightVersionSource getLightViewerVersionSource(File path) {
        LightVersionSource result = null;
        MScopeDirReader reader = MScopeDirFactory.getReader(path);

        if (reader != null) {
            try {
                result = new MScopeDirLightVersionSource(reader);
            } catch (IOException e) {
                LOGGER.info("Error reading LightVersion data...", e);
            }
        }

        return result;
    }

    /**
     * Set once in the constructor. _1 is the single tile provider for every layer, and _2 lists
     * the layer descriptions.
     */
    private Tuple2<TileImageDataProvider, List<MScopeDirReader.Layer>> lightVersionData = null;

    /**
     * Private constructor. Provides a means for reading in the LightVersion
     * data from the given reader.
     * 
     * @param reader
     *            MScopeDirReader from which to read data.
     * @throws IOException
     */
    private MScopeDirLightVersionSource(MScopeDirReader reader)
            throws IOException {
        // The light-version data is read at the reader's default quality, not one chosen by the
        // caller.
        float quality = reader.getDefaultQuality();
        lightVersionData = reader.read(quality);
    }

    @Override
    public boolean hasBottomLayer() {
        // Always true, whatever layers were read.
        return true;
    }

    @Override
    public List<SourceLayer> getLayers() {
        // Each call builds fresh SourceLayer objects in the reader's layer order, and all of them
        // share provider _1.
        List<SourceLayer> sourceLayers = new ArrayList<SourceLayer>(
                lightVersionData._2.size());

        for (MScopeDirReader.Layer layer : lightVersionData._2) {
            sourceLayers.add(new SourceLayer(layer.getLayerNumber(), layer
                    .getZLevel(), layer.getLayerWidth(),
                    layer.getLayerHeight(), layer.getTileWidth(), layer
                            .getTileHeight(), lightVersionData._1));
        }

        return sourceLayers;
    }
}
