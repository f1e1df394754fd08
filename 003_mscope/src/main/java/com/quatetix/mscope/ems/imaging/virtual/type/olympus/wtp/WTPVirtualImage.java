/*
 * Reads an Olympus WTP slide whose file must be set before open is called. open checks the header,
 * reads image size, tile size order, tile count, index offset and compression from fixed
 * positions, checks them against the file length and then builds the resolution pyramid with
 * format, one DefaultWTPLayer per level with the size halved each time. After that, each layer
 * reads its own part of the shared tile index in order and receives a magnification and pixel size
 * scaled to its level. The RandomAccessFile opened here is shared with all layers and tiles, which
 * synchronize on it, and stays open until close.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.olympus.wtp;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.olympus.OlympusDataFile;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * ************************************************************************** *
 * <p>
 * Olympus' WTP Image File Reader
 * <p>
 * <p>
 * ***************************************************************************
 */
public class WTPVirtualImage extends AbstractPyramidalVirtualImage implements OlympusDataFile {

    private static final Logger LOGGER = Logger.getLogger(WTPVirtualImage.class);
    private static final String HEADER = "WTP";

    /**
     * Shared by every layer and tile; set back to null by close.
     */
    RandomAccessFile m_raf;

    private int m_tileWidth, m_tileHeight;
    /**
     * Tile edge as a power of two, e.g. order 9 gives 512; format also uses it as an upper bound
     * on the layer index.
     */
    private int m_tileSizeOrder;
    long m_tileCount;
    long m_tileIndexOffset;

    protected List<WTPLayer> m_layers = new ArrayList<>();

    /**
     * Raised by tiles each time they decode an image.
     */
    int m_tilesRead;
    /**
     * Set when the compression field equals 99; getImageAsBytes then wraps tile bytes in a PPM
     * header.
     */
    boolean areTilesRawData;

    File slideFile;

    @Override
    public void setSlideFile(File file) {
        this.slideFile = file;
    }

    @Override
    public void open() throws MScopeException, IOException {
        super.open();

        m_raf = new RandomAccessFile(slideFile, "r");

        // The first three bytes must spell the header text.
        byte[] header = new byte[HEADER.length()];
        m_raf.read(header);
        if (!HEADER.equals(new String(header))) {
            throw new MScopeException("image file not recognized as an " + HEADER);
        }
        try {
            // Header fields start at offset 0x18; the skips step over fields this reader does not
            // use.
            m_raf.seek(24);
            int w = VirtualImageUtils.readRInt(m_raf); // 0x18
            int h = VirtualImageUtils.readRInt(m_raf); // 0x1C
            m_tileSizeOrder = VirtualImageUtils.readRInt(m_raf); // 0x20;  // Tile Size Order
            m_raf.skipBytes(4);
            m_tileCount = VirtualImageUtils.readRInt(m_raf); // 0x28; // Number of Tiles
            m_raf.skipBytes(4);
            m_tileIndexOffset = VirtualImageUtils.readRLong(m_raf); // 0x30; // Index Offset in Offset List
            m_raf.skipBytes(16);
            int compression = VirtualImageUtils.readRInt(m_raf); //0x48; // Compression
            areTilesRawData = compression == 99;

            if (w <= 0 || h <= 0) {
                throw new MScopeException("wtp file corrupt, invalid image size " + w + "x" + h);
            }
            // Orders above 30 would overflow the int shift in the format call below.
            if (m_tileSizeOrder < 0 || m_tileSizeOrder > 30) {
                throw new MScopeException("wtp file corrupt, invalid tile size order " + m_tileSizeOrder);
            }
            long fileLength = m_raf.length();
            // Each index entry takes 16 bytes, and the product is computed in long, so the whole
            // index must fit between its offset and the end of the file.
            if (m_tileCount < 0 || m_tileIndexOffset < 0 || m_tileIndexOffset > fileLength
                    || m_tileCount * 16L > fileLength - m_tileIndexOffset) {
                throw new MScopeException("wtp file corrupt, tile index of " + m_tileCount + " tiles @"
                        + m_tileIndexOffset + " is beyond file boundary of " + fileLength);
            }
            long tileSize = 1L << m_tileSizeOrder;
            // Ceiling division: 2000x1000 with order 9 needs 4 x 2 = 8 base tiles.
            long baseTiles = ((w + tileSize - 1) / tileSize) * ((h + tileSize - 1) / tileSize);
            if (baseTiles > m_tileCount) {
                throw new MScopeException("wtp file corrupt, " + baseTiles + " tiles needed for base layer vs. " + m_tileCount);
            }

            // Runs only after m_tileSizeOrder is read, because format uses it to limit how many
            // layers it creates.
            format(w, h, 1 << m_tileSizeOrder, 1 << m_tileSizeOrder);

            int count = 0;
            // The array serves only to give the layer count.
            int[] dirOffsets = new int[m_layers.size()];

            int i;
            // Every layer but the last passes its updated tile count to the next; the last one's
            // result is not kept.
            for (i = 0; i < dirOffsets.length - 1; i++) {
                count = m_layers.get(i).readDir(count);
            }
            m_layers.get(i).readDir(count);
            // Level i gets magnification divided by 2^i and microns per pixel multiplied by 2^i,
            // e.g. magnification 40 gives 20 at level 1 and 10 at level 2.
            for (int layerIndex = 0; layerIndex < m_layers.size(); layerIndex++) {
                WTPLayer layer = m_layers.get(layerIndex);
                layer.open();
                if (getApparentMagnification() != 0) {
                    layer.setApparentMagnification(getApparentMagnification() / (1 << layerIndex));
                }
                if (getMicronsPerPixel() != 0) {
                    layer.setMicronsPerPixel(getMicronsPerPixel() * (1 << layerIndex));
                }
            }
        } catch (IOException ex) {
            throw ex;
        } catch (MScopeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new MScopeException("wtp file corrupt", ex);
        }
    }

    @Override
    public void close() throws IOException {
        super.close();
        try {
            for (WTPLayer layer : m_layers) {
                if (layer != null) {
                    layer.close();
                }
            }
        } finally {
            if (m_raf != null) {
                m_raf.close();
            }
            m_raf = null;
        }
    }

    public int getLayerCount() {
        return m_layers.size();
    }

    @Override
    public int getLayerCount(int imageNumber) {
        return getLayerCount();
    }

    public VirtualImageLayer getLayer(int layer) {
        return m_layers.get(layer);
    }

    @Override
    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) {
        // The layer id doubles as the list position, which holds because format creates layer i at
        // index i.
        return getLayer(virtualImageLayerId.getLayerId());
    }

    @Override
    public String getDescription(boolean verbose) throws MScopeException, IOException {
        if (verbose) {
            StringWriter writer = new StringWriter();
            PrintWriter out = new PrintWriter(writer);
            out.println("WTP Image");
            out.println("  width = " + width);
            out.println("  height = " + height);
            out.println("  number of layers = " + m_layers.size());
            for (WTPLayer layer : m_layers) {
                out.print(layer.getDescription(true));
            }
            return writer.toString();
        } else {
            return "WTP Image, size = " + width + " x " + height + ", " + m_layers.size() + " layers";
        }
    }

    public int getTileWidth() {
        return m_tileWidth;
    }

    public int getTileHeight() {
        return m_tileHeight;
    }

    /**
     * Builds the pyramid: 2000x1000 with 512 tiles gives layers of 2000x1000, 1000x500 and
     * 500x250, the last fitting one tile.
     */
    public void format(int width, int height, int tileWidth, int tileHeight) throws MScopeException, IOException {
        super.format(width, height);

        m_tileWidth = tileWidth;
        m_tileHeight = tileHeight;

        int i = 0;
        int w = this.width;
        int h = this.height;
        // Stops once a level fits in one tile or the index passes the tile size order.
        while ((w > m_tileWidth || h > m_tileHeight) && i <= m_tileSizeOrder) {
            DefaultWTPLayer layer = new DefaultWTPLayer(this, VirtualImageLayerId.createForLayer(i), w, h, m_tileWidth, m_tileHeight);
            layer.setMicronsPerPixel(micronsPerPixel * Math.pow(2, i));
            m_layers.add(layer);
            i++;
            w = (w + 1) >> 1;
            h = (h + 1) >> 1;
        }
        // Final layer fits within a single tile
        if (i <= m_tileSizeOrder) {
            DefaultWTPLayer layer = new DefaultWTPLayer(this, VirtualImageLayerId.createForLayer(i), w, h, m_tileWidth, m_tileHeight);
            layer.setMicronsPerPixel(micronsPerPixel * Math.pow(2, i));
            m_layers.add(layer);
        }
    }

    @Override
    public void format(int width, int height) throws java.io.IOException, MScopeException {
        // Defaults to 512-pixel square tiles.
        format(width, height, 512, 512);
    }

    @Override
    public File getSlideFile() {
        return this.slideFile;
    }

    @Override
    public long getFileSize() throws MScopeException {
        return FileSlideUtil.getFileSize(slideFile);
    }

    @Override
    public Date getScannedDate() {
        return FileSlideUtil.getScannedDate(slideFile);
    }

    @Override
    public long storageSize() throws MScopeException, IOException {
        // Reports storage as the size of the slide file.
        return getFileSize();
    }

    @Override
    public String getExternalReference() {
        return FileSlideUtil.getExternalReference(slideFile);
    }

    @Override
    public String getFileName() throws MScopeException {
        return FileSlideUtil.getFileName(slideFile);
    }

    @Override
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.OLYMPUS_WTP.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.OLYMPUS_WTP.getManufacturer();
    }

}
