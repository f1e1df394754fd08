package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;

public interface VirtualImageTile {
    /**
     * Reports compressed data so callers use getImageAsBytes, which gives zero bytes;
     * getImageAsBufferedImage always throws for this tile.
     */
    VirtualImageTile NULL_TILE = new AbstractVirtualImageTile() {
        public byte[] getImageAsBytes() throws java.io.IOException, com.quatetix.mscope.common.media.MScopeException {
            // A new empty array on each call, so callers may modify it.
            return new byte[0];
        }

        public boolean isImageDataCompressed() {
            return true;
        }

        public BufferedImage getImageAsBufferedImage() throws IOException, MScopeException {
            // Thrown on every call, since this tile has no pixel data.
            throw new MScopeException("Only valid for uncompressed image ");
        }
    };

    /**
     * Returns the rendered image as byte[].
     *
     * @return the rendered image data
     * @throws IOException
     * @throws MScopeException
     */
    byte[] getImageAsBytes() throws IOException, MScopeException;

    /**
     * @return the absolute location of this tile in the current layer
     */
    java.awt.Point getAbsoluteLocation();

    /**
     * @return raw tile data (e.g. compressed jpeg)
     * @throws IOException
     * @throws MScopeException
     */
    byte[] getRawData() throws IOException, MScopeException;

    /**
     * @return the tile width, this may differ from virtualImage.getTileWidth if this is a border tile
     * @throws com.quatetix.mscope.common.media.MScopeException
     * @throws java.io.IOException
     */
    int getTileWidth() throws MScopeException, IOException;

    /**
     * @return the tile height, this may differ from virtualImage.getTileHeight if this is a border tile
     * @throws com.quatetix.mscope.common.media.MScopeException
     * @throws java.io.IOException
     */
    int getTileHeight() throws MScopeException, IOException;

    /**
     * @return true if getImageAsBytes returns compressed image data
     */
    boolean isImageDataCompressed();

    /**
     * @return the uncompressed image data or raw data if already uncompressed
     */
    BufferedImage getImageAsBufferedImage() throws IOException, MScopeException;
}
