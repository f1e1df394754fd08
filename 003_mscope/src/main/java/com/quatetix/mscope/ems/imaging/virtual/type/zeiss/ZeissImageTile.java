/*
 * A tile that holds only a pointer into a shared data file. The file position, byte length and
 * pixel location are fixed at construction. Each request for bytes locks the file, seeks, reads
 * exactly that many bytes and then unlocks, so tiles sharing one file do not interleave their
 * seeks. The bytes are handed out still compressed, and asking for a decoded image throws instead.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.zeiss;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.ExclusiveRandomAccessFile;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.apache.log4j.Logger;

/**
 * zeiss tile whose compressed image data is read from a region of a data file
 */
public class ZeissImageTile extends ZeissTile {
    private static final Logger LOGGER = Logger.getLogger(ZeissImageTile.class);

    /**
     * reference to underlying datafile containing image contents
     */
    private final ExclusiveRandomAccessFile dataFile;

    protected long dataPosition = -1;
    protected int dataLength;

    /**
     * store of the image contents
     */
    protected BufferedImage image = null;

    /**
     * Our absolute location in our virtual image.
     */
    private Point absoluteLocation;

    ZeissImageTile(ExclusiveRandomAccessFile dataFile, long filePosition, long dataLength,
            Point absoluteLocation) {
        this.dataFile = dataFile;
        dataPosition = filePosition;
        // The length must fit in an int, because getImageAsBytes uses it to size the byte array it
        // reads into.
        this.dataLength = (int) dataLength;
        this.absoluteLocation = absoluteLocation;
    }

    /**
     * Flushes and drops any cached image; calling it again does nothing, since image is then null.
     */
    protected void free() {
        if (image != null) {
            image.flush();
            image = null;
        }
    }

    @Override
    public int getTileWidth() {
        return 0;
    }

    @Override
    public int getTileHeight() {
        return 0;
    }

    @Override
    public byte[] getRawData() throws IOException, MScopeException {
        return getImageAsBytes();
    }

    @Override
    public byte[] getImageAsBytes() throws IOException {
        byte[] bytes = null;

        try {
            // The seek and the read must happen under one hold of the lock, because every tile
            // reading the same file shares its file position. The finally block releases the lock
            // even when the seek or the read fails.
            dataFile.getLock().lock();
            dataFile.seek(dataPosition);
            bytes = new byte[dataLength];

            try {
                // A failed read is logged and then rethrown to the caller.
                dataFile.readFully(bytes);
            } catch (IOException e) {
                LOGGER.error(e.getMessage(), e);
                throw e;
            }
        } finally {
            dataFile.getLock().unlock();
        }

        return bytes;
    }

    @Override
    public boolean isImageDataCompressed() {
        return true;
    }

    @Override
    public BufferedImage getImageAsBufferedImage() throws IOException, MScopeException {
        throw new MScopeException("Only valid for uncompressed image ");
    }

    public void writeToBuffer(ByteBuffer buffer) throws IOException, MScopeException {
        buffer.put(this.getImageAsBytes());
    }

    @Override
    public Point getAbsoluteLocation() {
        return absoluteLocation;
    }
}
