/*
 * Serves the original BioView tiles of one layer, with each tile stored in its own file. Layer id,
 * size, tile size, overlaps, magnification and scale all come from a BioViewSlideInfo at
 * construction. Tiles are looked up by coordinate in its tile map, and a tile's file is read only
 * when its image bytes are requested.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.bioview;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Bioview's top resolution layer.
 * 
 */
public class BioViewVirtualLayer extends AbstractVirtualImageLayer {
    /**
     * Maps each tile coordinate to the file holding that tile's image bytes; a coordinate absent
     * from the map has no tile.
     */
    private final Map<TileCoordinate, File> tiles;

    public BioViewVirtualLayer(BioViewSlideInfo bioViewSlideInfo)
            throws IOException, MScopeException {
        super(VirtualImageLayerId
                .createForLayer(bioViewSlideInfo.getLayerNumber()),
                bioViewSlideInfo.getLayerWidth(), bioViewSlideInfo
                        .getLayerHeight(), bioViewSlideInfo
                        .getTilePixelDimension().getWidth(), bioViewSlideInfo
                        .getTilePixelDimension().getHeight(), bioViewSlideInfo
                        .getPixelOverlapX(), bioViewSlideInfo
                        .getPixelOverlapY());
        this.tiles = bioViewSlideInfo.getTileMap();
        this.setApparentMagnification(bioViewSlideInfo.getMagnification());
        this.setMicronsPerPixel(bioViewSlideInfo.getMicronsPerPixel());
    }

    @Override
    public void writeTileToStream(TileId tileId, OutputStream stream)
            throws MScopeException, IOException, TileIndexException {
        // Sends the tile file's full content unchanged; the file is read at this point, not when
        // the tile is looked up.
        stream.write(getVirtualImageTile(tileId).getImageAsBytes());
    }

    @Override
    public String getDescription(boolean verbose) throws MScopeException,
            IOException {
        return "BioView Original Layer: " + this.getVirtualImageLayerId();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.BIOVIEW.getManufacturer();
    }

    @Override
    public VirtualImageTile getVirtualImageTile(final TileId tileId)
            throws MScopeException, TileIndexException {
        // Unknown coordinates yield NULL_TILE rather than an exception.
        if (tiles.containsKey(tileId.getTileCoordinate())) {
            return new AbstractVirtualImageTile() {

                @Override
                public byte[] getImageAsBytes() throws IOException,
                        MScopeException {
                    // The file is read again on every call; nothing is cached in the tile.
                    return FileUtil.getBytesFromFile(tiles.get(tileId
                            .getTileCoordinate()));
                }

                @Override
                public Point getAbsoluteLocation() {
                    // Neighbouring tiles overlap, so the step between them is tile size minus the
                    // offset. Example: width 512, X offset 12 and tile x 3 give 3 * 500 = 1500;
                    // the int cast drops any fraction.
                    return new Point((int) (tileId.getXCoordinate() * (tileWidth - getTileOffsetX())),
                            (int) (tileId.getYCoordinate() * (tileHeight - getTileOffsetY())));
                }

            };
        } else {
            return VirtualImageTile.NULL_TILE;
        }
    }
}
