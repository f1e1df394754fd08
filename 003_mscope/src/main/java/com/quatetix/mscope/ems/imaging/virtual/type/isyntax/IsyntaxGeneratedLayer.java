/*
 * Adapts a light-version layer to the iSyntax layer type. It copies the layer number, size and
 * tile size from that layer, with zero overlap. It forwards tile and description requests to the
 * wrapped layer and always reports itself as non-native.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.isyntax;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;

public class IsyntaxGeneratedLayer extends AbstractIsyntaxLayer {
    private final VirtualImageLayer layer;

    public IsyntaxGeneratedLayer(LightVersionVirtualImageLayer layer) throws MScopeException, IOException {
        // Geometry is copied once here, so later changes to the wrapped layer's size are not
        // reflected in this layer.
        super(layer.getVirtualImageLayerId().getLayerId(), layer.getWidth(), layer.getHeight(),
                layer.getTileWidth(), layer.getTileHeight(), 0.0f, 0.0f);
        this.layer = layer;
    }

    @Override
    public String getDescription(boolean verbose) throws MScopeException, IOException {
        return layer.getDescription(verbose);
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.PHILIPS_ISYNTAX.getManufacturer();
    }

    @Override
    public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException, TileIndexException {
        // Tiles come straight from the wrapped light-version layer, so their content and errors
        // are that layer's.
        return layer.getVirtualImageTile(tileId);
    }

    @Override
    public boolean isNativeLayer() {
        return false;
    }
}
