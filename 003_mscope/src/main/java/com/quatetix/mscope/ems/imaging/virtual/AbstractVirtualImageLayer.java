/*
 * Base for a single pyramid layer that is itself a virtual image: it inherits the size and scale
 * handling and adds tile size, tile offsets and the layer id. As its own only layer, it reports a
 * layer count of 1 and answers getLayer with itself when the id matches, so image-level code such
 * as getTile works on it directly. Subclasses supply the tile data through writeTileToStream.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.TileExportCapable;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Partial implementation of {@link VirtualImageLayer} interface
 */

public abstract class AbstractVirtualImageLayer extends AbstractVirtualImage
        implements VirtualImageLayer, TileExportCapable {
    protected int tileWidth;
    protected int tileHeight;
    protected VirtualImageLayerId virtualImageLayerId;

    /**
     * tile offsets in X and Y direction
     */
    float offsetX = 0;
    /**
     * Both offsets are filled from the constructor's overlap arguments; the pyramid image copies
     * them into the physical layer's tile overlap, cut to int.
     */
    float offsetY = 0;

    /**
     * Leaves the sizes at 0 and the layer id null; the setters must fill them before use, above
     * all the id, which getLayer compares against.
     */
    protected AbstractVirtualImageLayer() {
    }

    /**
     * Constructor
     *
     * @param virtualImageLayerId VirtualImageLayerId identifier
     * @param layerWidth          width
     * @param layerHeight         height
     * @param tileWidth           tile width
     * @param tileHeight          tile height
     * @param overlapX            X overlap
     * @param overlapY            Y overlap
     * @throws MScopeException unspecified issue
     * @throws IOException     unspecified IO issue
     */
    public AbstractVirtualImageLayer(VirtualImageLayerId virtualImageLayerId,
                                     int layerWidth, int layerHeight, int tileWidth, int tileHeight, float overlapX, float overlapY)
            throws MScopeException, IOException {
        // super sets width, height and bounds through format and enables the opt-out capabilities.
        super(layerWidth, layerHeight);
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.virtualImageLayerId = virtualImageLayerId;
        this.offsetX = overlapX;
        this.offsetY = overlapY;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public abstract void writeTileToStream(TileId tileId, OutputStream out) throws MScopeException, IOException, TileIndexException;

    @Override
    public int getTileWidth() {
        return tileWidth;
    }

    @Override
    public int getTileHeight() {
        return tileHeight;
    }

    public void setVirtualImageLayerId(VirtualImageLayerId virtualImageLayerId) {
        this.virtualImageLayerId = virtualImageLayerId;
    }

    @Override
    public VirtualImageLayerId getVirtualImageLayerId() {
        return this.virtualImageLayerId;
    }

    /**
     * Changes only the field; bounds keeps the size that was given to format.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    @Override
    public float getTileOffsetX() {
        return offsetX;
    }

    @Override
    public float getTileOffsetY() {
        return offsetY;
    }

    public void setTileOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setTileOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFormat() throws MScopeException {
        // By default a layer reports the LAYER format from the image type table, whatever its
        // content.
        return VirtualImageUtils.ImageType.LAYER.getFormat();
    }


    /**
     * A VirtualImageLayer is a level of an image, so just return this.
     */
    @Override
    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException {
        // Any id other than its own throws LevelIndexException, since the layer has nothing else
        // to return.
        if (!this.virtualImageLayerId.equals(virtualImageLayerId)) {
            throw new LevelIndexException("Image only has 1 layer");
        }
        return this;
    }

    @Override
    public byte[] getJPEGTables() {
        // Returns an empty array rather than null.
        return new byte[0];
    }

    @Override
    public int getLayerCount(int imageNumber) {
        // this is a layer itself
        return 1;
    }
}
