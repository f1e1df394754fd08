/*
 * Contract for reading an mscopedir: read(quality) returns a tile data provider paired with the
 * layers stored at that quality. Layers sort by layer number, then by z level.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;

import java.io.IOException;
import java.util.List;

public interface MScopeDirReader {

    public abstract Tuple2<TileImageDataProvider, List<Layer>> read(float quality) throws IOException;

    public abstract float getDefaultQuality();

    abstract static class AbstractLayer implements Layer {
        @Override
        public int compareTo(Layer layer) {
            // Difference of the keys: layer 2 against layer 5 gives -3, so lower layer numbers
            // sort first.
            int l = this.getLayerNumber() - layer.getLayerNumber();

            if (l != 0)
                return l;

            return this.getZLevel() - layer.getZLevel();
        }
    }

    interface Layer extends Comparable<Layer> {
        public int getLayerNumber();

        public int getZLevel();

        public int getTileWidth();

        public int getTileHeight();

        public int getLayerWidth();

        public int getLayerHeight();

    }

}
