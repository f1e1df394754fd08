/*
 * Turns a tile coordinate into a tile in a fixed order: check the coordinate, ask the subclass for
 * an image, encode it as JPEG in memory, and wrap the bytes in a tile object. Subclasses supply
 * only generateBufferedImage and canGenerateTile.
 */
package com.quatetix.mscope.ems.imaging.virtual.tilesource.generator;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

abstract class AbstractTileGenerator implements TileGenerator {

    @Override
    public VirtualImageTile generateTile(TileCoordinate tileCoordinate) throws MScopeException, TileIndexException {
        try {
            // The refusal is thrown inside the try, so the catch below, which takes every
            // Exception, hands it to callers wrapped in an MScopeException rather than as a
            // TileIndexException.
            if (!canGenerateTile(tileCoordinate)) {
                throw new TileIndexException("Tile Generator: " + toString() + " cannot generate tile for coordinate: "
                    + StringUtils.toString(tileCoordinate));
            }
            BufferedImage targetImage = generateBufferedImage(tileCoordinate);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encoding happens once, here. The returned tile gives out a new copy of these bytes
            // on each getImageAsBytes call, because toByteArray copies the buffer.
            ImageIO.write(targetImage, "jpeg", baos);

            return new AbstractVirtualImageTile() {
                @Override
                public byte[] getImageAsBytes() throws IOException, MScopeException {
                    return baos.toByteArray();
                }
            };
        } catch (Exception e) {
            throw new MScopeException("An error occurred while generating tile " + StringUtils.toString(tileCoordinate)
                + ": " + e.getMessage(), e);
        }
    }

    protected abstract BufferedImage generateBufferedImage(TileCoordinate tileCoordinate) throws Exception;
}
