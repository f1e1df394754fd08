package com.quatetix.mscope.ems.imaging.virtual.type.lightversion;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer}
 * implementation which makes use of the light-version data read from a virtual
 * image.
 * 
 */
public class LightVersionVirtualImageLayer extends AbstractVirtualImageLayer {
    private final String description;
    private final LightVersionSource.SourceLayer sourceLayer;

    /**
     * Creates a new light-version virtual image layer based on the given
     * {@link LightVersionSource.SourceLayer}.
     * 
     * @param layer
     *            Layer number for this layer data.
     * @param sourceLayer
     *            The source layer to use for this virtual image layer.
     * @param description
     *            The description to give this layer.
     * @throws MScopeException
     * @throws IOException
     */
    public LightVersionVirtualImageLayer(int layer, LightVersionSource.SourceLayer sourceLayer,
            String description) throws MScopeException, IOException {
        // The id uses the layer argument, while tiles are read with sourceLayer's own layer
        // number; the two are not checked to be equal.
        super(VirtualImageLayerId.createForLayerAndZlevel(layer, sourceLayer.getZLevel()), sourceLayer.getWidth(),
                sourceLayer.getHeight(), sourceLayer.getTileWidth(), sourceLayer.getTileHeight(), 0.0f, 0.0f);
        this.sourceLayer = sourceLayer;
        this.description = description;
    }

    @Override
    public void writeTileToStream(final TileId tileId, OutputStream stream)
            throws MScopeException, IOException, TileIndexException {
        // This writes the provider's bytes as they are, without the FF E0 segment removed as
        // getRawData does.
        stream.write(getVirtualImageTile(tileId).getImageAsBytes());
    }

    @Override
    public String getDescription(final boolean verbose) throws MScopeException,
            IOException {
        // The same description is returned whatever the verbose flag is.
        return description;
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.FAKE.getManufacturer();
    }

    @Override
    public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException, TileIndexException {
        // Every call builds a new tile. The id is passed through without any range check, so
        // TileIndexException never comes from here.
        return new LightVersionTile(sourceLayer, tileId);
    }
}
