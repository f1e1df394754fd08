/*
 * Defaults for compressed virtual tiles: an unknown absolute location (-1, -1), raw data taken
 * from getImageAsBytes, reported as compressed, no BufferedImage form, and a tile size of 0 that
 * subclasses may override.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Common implementation of virtual tile
 */
public abstract class AbstractVirtualImageTile implements VirtualImageTile {

    /**
     * One shared instance; FileTileProvider treats any equal point as having no known location.
     */
    private static final Point POINT = new Point(-1, -1);

    @Override
    public Point getAbsoluteLocation() {
        return POINT;
    }

    @Override
    public byte[] getRawData() throws IOException, MScopeException {
        return getImageAsBytes();
    }

    @Override
    public boolean isImageDataCompressed() {
        return true;
    }

    @Override
    public BufferedImage getImageAsBufferedImage() throws IOException, MScopeException {
        throw new MScopeException("Only valid for uncompressed image ");
    }

    @Override
    public int getTileWidth() {
        return 0;
    }

    @Override
    public int getTileHeight() {
        return 0;
    }
}
