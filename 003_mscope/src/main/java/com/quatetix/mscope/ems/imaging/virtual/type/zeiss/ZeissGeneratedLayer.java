/*
 * Adapts a light-version generated layer into the Zeiss layer family. Its id, width, height and
 * tile size are copied into the base class once at construction, with zero overlap. The
 * description and every tile are fetched from the wrapped layer on each call, while the
 * manufacturer comes from the Zeiss image type.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.zeiss;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;

public class ZeissGeneratedLayer extends AbstractZeissLayer {
    private final VirtualImageLayer layer;

    /**
     * Wraps a generated layer, delegating tiles and description to it.
     */
    public ZeissGeneratedLayer(LightVersionVirtualImageLayer layer) throws MScopeException, IOException {
        // Both overlaps are passed as zero. Only the id and the sizes are taken from the wrapped
        // layer, and they are read once here, so later changes to it are not seen by these base
        // fields.
        super(layer.getVirtualImageLayerId().getLayerId(), layer.getWidth(),
                layer.getHeight(), layer.getTileWidth(), layer.getTileHeight(), 0, 0
            );
        this.layer = layer;
    }

    @Override
    public String getDescription(boolean verbose) throws MScopeException, IOException {
        return layer.getDescription(verbose);
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.ZEISS.getManufacturer();
    }

    @Override
    public VirtualImageTile getVirtualImageTile(TileId tileId)
            throws MScopeException, TileIndexException {
        return layer.getVirtualImageTile(tileId);
    }

    @Override
    public boolean isNativeLayer() {
        return false;
    }
}
