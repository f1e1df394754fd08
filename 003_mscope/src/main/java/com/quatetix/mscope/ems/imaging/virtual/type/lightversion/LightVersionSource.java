package com.quatetix.mscope.ems.imaging.virtual.type.lightversion;

import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.util.List;

/**
 * Provides a compact interface for retrieving lightweight previews from a
 * virtual slide. Lightweight previews are just enough to represent small images
 * of each layer plane at a low resolution.
 * 
 */
public interface LightVersionSource {
    /**
     * Returns TRUE if there is a "bottom" layer to the stored lightweight
     * previews. Otherwise, returns FALSE.
     * 
     * @return A flag indicating whether light-viewer version data includes a
     *         visual record of the bottom-layer of the slide.
     */
    public boolean hasBottomLayer();

    /**
     * Returns a list representation of all layer planes and their contents.
     * 
     * @return List representation of all layer planes and their contents.
     */
    public List<SourceLayer> getLayers();

    /**
     * One layer plane's size and tile size, plus the provider its tiles are read from. Layers
     * built by one source can share a single provider, and the layer number and z-level in each
     * tile id tell them apart.
     */
    public static class SourceLayer {
        private final int layerNumber;
        private final int zLevel;
        private final int width;
        private final int height;
        private final int tileWidth;
        private final int tileHeight;
        private TileImageDataProvider tileProvider;

        public SourceLayer(int layerNumber, int zLevel, int width, int height,
                int tileWidth, int tileHeight, TileImageDataProvider tileProvider) {
            this.layerNumber = layerNumber;
            this.zLevel = zLevel;
            this.width = width;
            this.height = height;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
            this.tileProvider = tileProvider;
        }

        public int getLayerNumber() {
            return layerNumber;
        }

        public int getZLevel() {
            return zLevel;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public int getTileHeight() {
            return tileHeight;
        }

        public int getTileWidth() {
            return tileWidth;
        }

        /**
         * Any exception from the provider comes back as an empty array, so callers must read a
         * zero-length result as "no data" rather than as an error.
         */
        public byte[] getTileImageData(final int x, final int y) {
            try {
                // The tile id combines this layer's number and z-level with the requested x and y.
                return tileProvider.getImageData(new TileId(TileSourceId
                        .createForLayerAndZlevel(layerNumber, zLevel),
                        new TileCoordinate(x, y)));
            } catch (Exception e) {
                return new byte[0]; // TODO - do not hide exceptions here...
            }
        }
    }
}
