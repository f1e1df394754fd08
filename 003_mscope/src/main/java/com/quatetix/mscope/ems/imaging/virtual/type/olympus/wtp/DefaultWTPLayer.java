/*
 * Serves one resolution level of a WTP pyramid image: it finds its own entries in the file's
 * shared tile index and hands out tiles that read their bytes from the file when asked. readDir
 * must run after construction and before any tile is requested, because it fills the per-tile file
 * positions and lengths that getTile passes into each new tile. All file access goes through the
 * parent image's RandomAccessFile and is synchronized on that object, since every seek moves one
 * shared file pointer. A tile can be decoded into an image through ImageIO or copied out as raw
 * bytes for export, and raw pixel data gets a PPM header in front.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.olympus.wtp;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageInputStream;

import org.apache.log4j.Logger;

/**
 * ************************************************************************** *
 * <p>
 * Layer of an Olympus WTP image file
 * <p>
 * <p>
 * ***************************************************************************
 */
public class DefaultWTPLayer extends AbstractVirtualImageLayer implements WTPLayer {
    private static final Logger LOGGER = Logger.getLogger(DefaultWTPLayer.class);

    /**
     * Downsampling factor of this layer against the base image, 2 to the power of the layer id, so
     * layer 2 gives 4.
     */
    protected int m_scale;
    protected AffineTransform m_transform, m_inverseTransform;

    /**
     * Tile grid of this layer; tile (x, y) sits at index y * xTiles + x in the two arrays below.
     */
    protected int xTiles, yTiles;
    /**
     * File offsets and byte lengths of this layer's tiles in row-major order, filled by readDir.
     */
    private long[] m_tilePositions;
    private long[] m_tileLengths;

    protected BufferedImage m_stripImage;
    protected Graphics2D m_stripGraphics;

    protected WTPVirtualImage m_virtualImage;

    public DefaultWTPLayer(
            WTPVirtualImage virtualImage,
            VirtualImageLayerId virtualImageLayerId,
            int width,
            int height,
            int tileWidth,
            int tileHeight) throws MScopeException, IOException {
        super(virtualImageLayerId, width, height, tileWidth, tileHeight, 0, 0);
        format(width, height);
        this.m_virtualImage = virtualImage;
        m_scale = 1 << this.virtualImageLayerId.getLayerId();
        // Rounds up so a partial edge tile gets its own column, e.g. width 1000 with 512-pixel
        // tiles gives 2 columns.
        xTiles = (int) Math.ceil((double) width / tileWidth);
        yTiles = (int) Math.ceil((double) height / tileHeight);
        m_tilePositions = new long[xTiles * yTiles + 1];
        m_tileLengths = new long[xTiles * yTiles + 1];
    }

    @Override
    public WTPTile getTile(TileId tileId) throws MScopeException, TileIndexException {
        // Both bounds are checked here, so a coordinate outside the layer grid never reaches the
        // index arrays.
        if (tileId.getXCoordinate() < 0 || tileId.getXCoordinate() >= xTiles) {
            throw new TileIndexException("x-Coordinate " + tileId.getXCoordinate()
                    + " outside 0.." + (xTiles - 1) + " at layer " + virtualImageLayerId.getLayerId());
        }
        if (tileId.getYCoordinate() < 0 || tileId.getYCoordinate() >= yTiles) {
            throw new TileIndexException("y-Coordinate " + tileId.getYCoordinate()
                    + " outside 0.." + (yTiles - 1) + " at layer " + virtualImageLayerId.getLayerId());
        }
        // Pixel rectangle of the tile inside this layer, clipped below to the layer bounds so edge
        // tiles shrink; for width 1000 and x = 1 the rectangle 512..1024 becomes 512..1000, 488
        // wide.
        Rectangle rectangle = new Rectangle(
                m_virtualImage.getTileWidth() * tileId.getXCoordinate(),
                m_virtualImage.getTileHeight() * tileId.getYCoordinate(),
                m_virtualImage.getTileWidth(),
                m_virtualImage.getTileHeight());
        WTPTile t = allocateTile(getBounds().intersection(rectangle));
        int tileIndex = tileId.getYCoordinate() * xTiles + tileId.getXCoordinate();
        // The stored length is narrowed to int here; init then rejects lengths too large for a
        // tile.
        t.init(m_tilePositions[tileIndex], (int) m_tileLengths[tileIndex]);
        return t;
    }

    /**
     * Factory step that subclasses can override to supply their own tile type.
     */
    protected WTPTile allocateTile(Rectangle rect) {
        return new WTPTile(virtualImageLayerId.getLayerId(), m_virtualImage, rect);
    }

    public String getDescription(boolean verbose) {
        return "Layer " + virtualImageLayerId.getLayerId() + ", " + width + "x" + height
                + ", scale=" + m_scale + ", tiles=" + xTiles + "x" + yTiles;
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.OLYMPUS_WTP.getManufacturer();
    }

    /**
     * Loads this layer's entries from the tile index into the position and length arrays and
     * returns count plus the number of entries read, so the caller can pass the running total on
     * to the next layer.
     */
    public int readDir(int count) throws IOException, MScopeException {
        try {
            synchronized (m_virtualImage.m_raf) {
                int h = m_virtualImage.getHeight();
                int w = m_virtualImage.getWidth();
                int tiles = 0;
                // Count the tiles of the larger layers that precede this one
                // in the tile index.
                while (h > height)

                {
                    // These locals shadow the fields, so inside the loop they describe the larger
                    // layer being skipped; after the loop the fields for this layer apply again.
                    int xTiles = w / tileWidth;
                    int yTiles = h / tileHeight;
                    if ((w % tileWidth) != 0) {
                        xTiles++;
                    }
                    if ((h % tileHeight) != 0) {
                        yTiles++;
                    }
                    // Halving rounds up to match the (w + 1) >> 1 step that created the layers, so
                    // layer sizes and skipped tile counts stay in step.
                    if ((w % 2) != 0) {
                        w = w / 2 + 1;
                    } else {
                        w = w / 2;
                    }
                    if ((h % 2) != 0) {
                        h = h / 2 + 1;
                    } else {
                        h = h / 2;
                    }
                    tiles += xTiles * yTiles;
                }
                // Rejects an index too short to hold the skipped tiles or this layer's own tiles,
                // before anything is read from the file.
                if (tiles > m_virtualImage.m_tileCount) {
                    throw new MScopeException("Attempt to start reading tiles beyond bounds, " + tiles + " vs. " + m_virtualImage.m_tileCount);
                }
                if (tiles + yTiles * xTiles > m_virtualImage.m_tileCount) {
                    throw new MScopeException("Attempt to read tiles beyond bounds, "
                            + (tiles + yTiles * xTiles) + " vs. " + m_virtualImage.m_tileCount);
                }
                LOGGER.debug("Reading " + yTiles * xTiles + " tiles for layer " + virtualImageLayerId.getLayerId()
                        + " @" + tiles + "-" + (tiles + yTiles * xTiles));
                // Each index entry takes 16 bytes; for a 2000x1000 image with 512-pixel tiles,
                // layer 2 skips 8 + 2 = 10 tiles and starts 160 bytes past the index offset.
                long dataPosition = m_virtualImage.m_tileIndexOffset + tiles * 16L;
                m_virtualImage.m_raf.seek(dataPosition);
                int tileIndex = 0;
                for (int y = 0; y < yTiles; y++) {
                    for (int x = 0; x < xTiles; x++) {
                        // Entry layout as read here: an 8-byte file offset, a 4-byte length, then
                        // 4 bytes skipped further down.
                        long offset = VirtualImageUtils.readRLong(m_virtualImage.m_raf);
                        m_tilePositions[tileIndex] = offset;
                        count++;
                        if (offset < 0 || offset > m_virtualImage.m_raf.length()) {
                            throw new MScopeException("File position of tile " + x + "," + y
                                    + " @" + m_tilePositions[tileIndex]
                                    + " is beyond file boundary of " + m_virtualImage.m_raf.length());
                        }
                        int tileLength = VirtualImageUtils.readRInt(m_virtualImage.m_raf);
                        if (tileLength < 0) {
                            throw new MScopeException("Length of tile " + x + "," + y
                                    + " is negative: " + tileLength);
                        }
                        m_tileLengths[tileIndex] = tileLength;
                        tileIndex++;
                        // The end check follows the length check, so a negative length never
                        // reaches this sum.
                        if (offset + tileLength > m_virtualImage.m_raf.length()) {
                            throw new MScopeException("File position of end of tile "
                                    + x + "," + y + " @" + (offset + tileLength)
                                    + " is beyond file boundary of " + m_virtualImage.m_raf.length());
                        }
                        m_virtualImage.m_raf.skipBytes(4);
                    }
                }
            }
            return count;

        } catch (IOException ex) {
            throw ex;
        } catch (MScopeException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new MScopeException(ex);
        }
    }

    public int getTileDataLength(TileId tileId) throws IOException, MScopeException {
        int tileIndex = tileId.getYCoordinate() * xTiles + tileId.getXCoordinate();
        // Out-of-grid coordinates give 0; the index computed above is read only after this check.
        if (tileId.getXCoordinate() >= 0 && tileId.getXCoordinate() < xTiles && tileId.getYCoordinate() >= 0
                && tileId.getYCoordinate() < yTiles) {
            return (int) m_tileLengths[tileIndex];
        }
        return 0;
    }


    @Override
    public void writeTileToStream(TileId tileId, OutputStream stream) throws IOException, MScopeException, TileIndexException {
        // Builds a fresh tile for each call and copies its stored bytes straight to the stream
        // without decoding them.
        getTile(tileId).writeToStream(stream);
    }

    @Override
    public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException, TileIndexException {
        try {
            return getTile(tileId);
        } catch (ArrayIndexOutOfBoundsException array) {
            throw new TileIndexException("Tile index out of bounds", array);
        }
    }

    /**
     * One tile of a layer, holding its file position, its length and, once loaded, its decoded
     * image.
     */
    protected static class WTPTile extends AbstractVirtualImageTile {

        private WTPVirtualImage m_virtualImage;
        /**
         * Stays -1 until init copies in the position read from the tile index.
         */
        private long m_dataPosition = -1;
        private int m_dataLength;
        private Rectangle m_rect;
        private BufferedImage m_image;
        private int layer;

        WTPTile(int layer, WTPVirtualImage m_virtualImage, Rectangle rect) {
            m_rect = rect;
            this.layer = layer;
            this.m_virtualImage = m_virtualImage;
        }

        private void init(long filePosition, int dataLength) throws MScopeException {
            m_dataPosition = filePosition;
            m_dataLength = dataLength;
            // Caps the stored size at 27 bytes per pixel, computed in long so the product cannot
            // overflow; for 512x512 tiles the limit is 7,077,888 bytes.
            if (m_dataLength > (long) m_virtualImage.getTileWidth() * m_virtualImage.getTileHeight() * 3 * 3 * 3) {
                throw new MScopeException("image file corrupt, data too large: " + m_dataLength);
            }
        }

        /**
         * Releases the decoded image; a later load decodes it again.
         */
        protected void free() {
            if (m_image != null) {
                m_image.flush();
                m_image = null;
            }
        }

        protected void load() throws MScopeException {
            try {
                // A file position of 0 loads nothing and leaves the rectangle as it was.
                if (m_dataPosition != 0) {
                    synchronized (m_virtualImage.m_raf) {
                        // The empty close override keeps the shared RandomAccessFile open even if
                        // the wrapper stream gets closed.
                        FileImageInputStream fis = new FileImageInputStream(m_virtualImage.m_raf) {
                            @Override
                            public void close() {
                                // Don't close raf when the stream is closed
                            }
                        };
                        fis.seek(m_dataPosition);
                        m_image = ImageIO.read(fis);
                        if (m_image != null) {
                            // Counts each successfully decoded tile on the parent image.
                            m_virtualImage.m_tilesRead++;
                        }
                    }
                    if (m_image == null) {
                        throw new MScopeException("image file corrupt, at file position 0x" + Long.toString(m_dataPosition, 16)
                                + ", could not read image of tile ("
                                + ((m_rect.x >> layer) / m_virtualImage.getTileWidth()) + ", "
                                + ((m_rect.y >> layer) / m_virtualImage.getTileHeight()) + ")" + " at layer " + layer);
                    }
                    // The rectangle takes the decoded size, which can differ from the clipped size
                    // set in getTile.
                    m_rect.width = m_image.getWidth();
                    m_rect.height = m_image.getHeight();
                }
            } catch (Throwable ex) {
                throw new MScopeException(ex);
            }
        }

        /**
         * Returns the stored tile bytes exactly as they sit in the file, or an empty array when
         * the length is 0.
         */
        public byte[] getImageAsBytes() throws IOException {
            byte[] bytes;
            if (m_dataLength > 0) {
                synchronized (m_virtualImage.m_raf) {
                    m_virtualImage.m_raf.seek(m_dataPosition);
                    bytes = new byte[m_dataLength];
                    m_virtualImage.m_raf.readFully(bytes);
                    if (m_virtualImage.areTilesRawData) {
                        ByteArrayOutputStream ppmBytes = new ByteArrayOutputStream();
                        PrintStream ps = new PrintStream(ppmBytes);
                        // Binary PPM (P6) header: magic, width, height and a maximum value of 255,
                        // each followed by a newline, e.g. "P6\n512\n512\n255\n", followed by the
                        // raw bytes.
                        ps.print("P6" + "\n" + m_virtualImage.getTileWidth() + "\n" + m_virtualImage.getTileHeight() + "\n" + 255 + "\n");
                        ppmBytes.write(bytes);
                        bytes = ppmBytes.toByteArray();
                    }
                }
            } else {
                bytes = new byte[0];
            }
            return bytes;
        }

        public void writeToStream(OutputStream os) throws IOException {
            os.write(getImageAsBytes());
        }

        public void writeToBuffer(ByteBuffer buffer) throws IOException {
            buffer.put(getImageAsBytes());
        }
    }

    @Override
    public void setVirtualImageLayerId(VirtualImageLayerId virtualImageLayerId) {
        super.setVirtualImageLayerId(virtualImageLayerId);
        // Keeps the scale in step with the new layer id.
        m_scale = 1 << virtualImageLayerId.getLayerId();
    }
}
