/*
 * Serves tiles for one layer of a virtual image by lazily checking out the pooled virtual image
 * for the layer's slide file and reading tiles from it. open() finds the physical layer that
 * matches the relative magnification index and image id. It builds a TileSourceId from the image
 * id, that layer's index and the z-level id, and keeps the checked-out image as the file tile
 * source. getTile and hasTile call open() themselves, so callers need no explicit open. close()
 * hands the image back to the pool, and a later open checks out a new one.
 */
package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.FileTileSource;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * A {@link FileLayerTileSource} that uses the original image files indicated
 * in the {@link VirtualImageLayerId} for a layer tile source.
 */
class OriginalLayerTileSource implements FileLayerTileSource {

    private static final Logger LOGGER = Logger.getLogger(OriginalLayerTileSource.class);
    /**
     * Supplies the slide file path used for pool checkout and removal, plus the image id and
     * z-level id that select the tile source.
     */
    private final VirtualImageLayerId virtualImageLayerId;
    /**
     * Passed to PhysicalSlideUtils.getLayer to choose which physical layer of the slide this
     * source reads.
     */
    private final double relativeMagnificationIndex;
    /**
     * Set by the first successful open; close clears fileTileSource but leaves this value in
     * place.
     */
    private TileSourceId tileSourceId;
    private FileTileSource fileTileSource;

    public OriginalLayerTileSource(LayerTileSourceSeed layerTileSourceSeed) {
        virtualImageLayerId = layerTileSourceSeed.getVirtualImageLayerId();
        relativeMagnificationIndex = layerTileSourceSeed.getRelativeMagnificationIndex();
    }

    @Override
    public VirtualImageTile getTile(TileCoordinate tileCoordinate) throws MScopeException,
            IOException, TileIndexException, LevelIndexException {
        // open() runs on every request, but once the source exists it only reopens a pooled image
        // that reports itself closed.
        open();
        if (tileSourceId != null) {
            // Pairs the caller's coordinate with the source id so the shared virtual image reads
            // the tile from this layer and z level.
            return fileTileSource.getTile(new TileId(tileSourceId, tileCoordinate));
        } else {
            throw new MScopeException("Error retrieving tile since TileSourceId was not set");
        }
    }

    @Override
    public VirtualImageLayerId getVirtualImageLayerId() {
        return virtualImageLayerId;
    }

    @Override
    public boolean hasTile(TileCoordinate tileCoordinate) {
        VirtualImageTile tile;
        try {
            // Checks for a tile by actually fetching it, so the cost is a full tile read.
            tile = getTile(tileCoordinate);
        } catch (Exception e) {
            // Any failure, including a failed open(), is treated as "no tile" rather than
            // propagated.
            return false;
        }
        // The NULL_TILE sentinel counts as absent, just like null.
        return tile != null && tile != VirtualImageTile.NULL_TILE;
    }

    @Override
    public void open() throws IOException, MScopeException {
        // Covers three cases: no source yet means check out and resolve; a source that has been
        // closed is reopened; an open source is left as is.
        if (fileTileSource == null) {
            VirtualImage vi = null;
            try {
                // The checked-out image must go back to the pool, either in close() or in the
                // catch block below.
                vi = VirtualImagePool.getInstance().checkoutVirtualImage(
                        new File(virtualImageLayerId.getSlideFilePath()), -1.0f,
                        true);
                PhysicalLayer physicalLayer = PhysicalSlideUtils.getLayer(vi.getPhysicalSlide(),
                        relativeMagnificationIndex, virtualImageLayerId.getImageId());
                tileSourceId = TileSourceId.createForImageAndLayerAndZlevel(
                        virtualImageLayerId.getImageId(),
                        physicalLayer.getIndex(),
                        virtualImageLayerId.getZLevelId());
                // Assigned last, so a failure at any earlier step leaves fileTileSource null and
                // the next call retries from scratch.
                fileTileSource = vi;
            } catch (Exception e) {
                // After a failed resolve the image is checked back in so the pool does not keep
                // it; a failing check-in is only logged, and the original error is wrapped and
                // thrown.
                if (vi != null) {
                    try {
                        VirtualImagePool.getInstance().checkinVirtualImage(vi);
                    } catch (MScopeException ce) {
                        LOGGER.warn("Error checking in the virtual image: "
                                + StringUtils.toString(virtualImageLayerId));
                    }
                }
                throw new MScopeException(e);
            }
        } else if (!isOpen()) {
            fileTileSource.open();
        }
    }

    @Override
    public boolean isOpen() {
        return fileTileSource != null && fileTileSource.isOpen();
    }

    @Override
    public void close() throws IOException {
        // The source is only ever the pooled virtual image from open(), so it is checked back in
        // rather than closed, and the pool may then drop the slide. A failed check-in is only
        // logged.
        if (fileTileSource != null) {
            try {
                VirtualImagePool vip = VirtualImagePool.getInstance();
                vip.checkinVirtualImage((VirtualImage) fileTileSource);
                vip.removeIfPossible(new File(virtualImageLayerId.getSlideFilePath()));
            } catch (MScopeException e) {
                LOGGER.warn("Error checking in the virtual image: "
                        + StringUtils.toString(virtualImageLayerId));
            }
            // Clearing the field makes the next open() check out a fresh image rather than reuse
            // the returned one.
            fileTileSource = null;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OriginalLayerTileSource { ")
                .append(StringUtils.toString(virtualImageLayerId))
                .append(" }");
        return sb.toString();
    }
}
