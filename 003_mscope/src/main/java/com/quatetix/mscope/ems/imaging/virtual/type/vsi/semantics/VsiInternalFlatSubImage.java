/*
 * Serves an image stored in the VSI file as a single TIFF strip, as one layer with one tile
 * covering the whole image. The strip is read from the data file on every request. JPEG data is
 * passed on unchanged; any other data is taken as packed 8-bit RGB and encoded to JPEG. Both tile
 * paths, writeTileToStream and getVirtualImageTile, go through readJpeg.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.ExclusiveRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.TIFFIfd;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * A sub-image stored inside the VSI file itself as a single-strip TIFF image (JPEG compressed, or
 * uncompressed 8-bit RGB). It has one layer of one tile.
 */
class VsiInternalFlatSubImage extends VSIAbstractSubImage {

    private static final Logger LOGGER = Logger.getLogger(VsiInternalFlatSubImage.class);

    /** TIFF compression codes of JPEG data. */
    private static final int COMPRESSION_OLD_JPEG = 6;
    private static final int COMPRESSION_JPEG = 7;

    private final ExclusiveRandomAccessFile dataFile;
    private final TIFFIfd tiffIfd;
    private final Layer layer = new Layer();

    VsiInternalFlatSubImage(VsiImageCoordinates coordinates, int stackNumber, double magnification,
            ExclusiveRandomAccessFile dataFile, TIFFIfd tiffIfd) {
        super(coordinates, stackNumber, magnification);
        this.dataFile = dataFile;
        this.tiffIfd = tiffIfd;
        // Tile size equals image size, so the layer's only tile is 0,0.
        layer.setVirtualImageLayerId(VirtualImageLayerId.createForLayer(0));
        layer.setWidth((int) tiffIfd.getImageWidth());
        layer.setHeight((int) tiffIfd.getImageHeight());
        layer.setTileWidth((int) tiffIfd.getImageWidth());
        layer.setTileHeight((int) tiffIfd.getImageHeight());
        layer.setMicronsPerPixel(coordinates.getAveragePixelScaling());
    }

    @Override
    public void close() {
        super.close();
        try {
            dataFile.close();
        } catch (IOException e) {
            LOGGER.warn("Could not close the VSI file", e);
        }
    }

    @Override
    public int getLayerCount() {
        return 1;
    }

    @Override
    public VirtualImageLayer getLayer(int layerNum) throws IOException {
        // Only layer 0 exists; any other number is an error, not null.
        if (layerNum != 0) {
            throw new IOException("Image only has 1 layer");
        }
        return layer;
    }

    @Override
    public long getFileSize() throws MScopeException {
        return tiffIfd.getDataLength();
    }

    /** The strip as JPEG bytes. */
    private byte[] readJpeg() throws IOException {
        byte[] data = new byte[(int) tiffIfd.getDataLength()];
        // Seek and read must stay together under the file's lock, since a seek by another thread
        // in between would move the position being read.
        synchronized (dataFile) {
            dataFile.seek(tiffIfd.getDataPosition());
            dataFile.readFully(data);
        }
        int compression = tiffIfd.getCompression();
        if (compression == COMPRESSION_JPEG || compression == COMPRESSION_OLD_JPEG) {
            return data;
        }
        // Non-JPEG data is read as 3 bytes per pixel, row by row. In a 100-pixel-wide image, pixel
        // x=2, y=1 starts at byte (1*100+2)*3 = 306.
        int width = (int) tiffIfd.getImageWidth();
        int height = (int) tiffIfd.getImageHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 3;
                // & 0xff maps each signed byte to 0..255 before shifting, so the byte 0x80 adds
                // 128 rather than a negative value that would set high bits.
                image.setRGB(x, y, (data[i] & 0xff) << 16 | (data[i + 1] & 0xff) << 8 | (data[i + 2] & 0xff));
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    private class Layer extends AbstractVirtualImageLayer {

        @Override
        public void writeTileToStream(TileId tileId, OutputStream out) throws MScopeException, IOException, TileIndexException {
            out.write(readJpeg());
        }

        @Override
        public String getDescription(boolean verbose) {
            return "VSI internal image, stack " + getStackNumber();
        }

        @Override
        public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException, TileIndexException {
            // Anything other than 0,0 is rejected because the single tile covers the whole layer.
            if (tileId.getXCoordinate() != 0 || tileId.getYCoordinate() != 0) {
                throw new TileIndexException("Image has only tile 0,0");
            }
            // The tile holds no bytes; each getImageAsBytes call reads the strip again and
            // re-encodes it if needed.
            return new AbstractVirtualImageTile() {
                @Override
                public byte[] getImageAsBytes() throws IOException {
                    return readJpeg();
                }

                @Override
                public int getTileWidth() {
                    return layer.getWidth();
                }

                @Override
                public int getTileHeight() {
                    return layer.getHeight();
                }
            };
        }
    }
}
