/*
 * Serves one pyramid level of an ETS slide as tiles. A tile's offset and length come from the
 * layer's descriptor set, and its bytes are read from the shared slide file while holding that
 * file's lock. The bytes are either returned as stored or, for uncompressed tiles only, wrapped in
 * a BufferedImage. writeTileToStream writes the stored bytes unchanged, and getVirtualImageTile
 * returns a lazy tile that calls readTile only when its image is asked for; both use the
 * descriptor set's primary z index. The header values copied at construction drive decoding:
 * component type picks byte or ushort buffers and the bit depth, while component count and colour
 * space pick the band layout.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.olympus.ets;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.TileExportCapable;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.ExclusiveRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.type.olympus.ets.ETSAdditionalHeader.ColourSpace;
import com.quatetix.mscope.ems.imaging.virtual.type.olympus.ets.ETSAdditionalHeader.ComponentType;
import com.quatetix.mscope.ems.imaging.virtual.type.olympus.ets.ETSAdditionalHeader.CompressionType;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class ETSLayer extends AbstractVirtualImageLayer implements VirtualImageLayer, TileExportCapable {

    private final static Logger LOGGER = Logger.getLogger(ETSLayer.class);

    /**
     * Holds this layer's tiles only, keyed by (x, y, z), each with a file offset and byte length.
     */
    private LayerDescriptorSet descriptorSet;
    /**
     * The same file object is handed to every layer of the image, so each seek-and-read pair must
     * run under its lock.
     */
    private ExclusiveRandomAccessFile file;
    private ComponentType componentType;
    private short componentCount;
    private CompressionType compressionType;
    private ColourSpace colourSpace;

    public ETSLayer(int layer, int width, int height, LayerDescriptorSet descriptorSet,
            ETSAdditionalHeader additionalHeader, ExclusiveRandomAccessFile file)
            throws MScopeException, IOException {

        // Tile width and height come from the additional header, so every layer of the image uses
        // the same tile size.
        super(VirtualImageLayerId.createForLayer(layer), width, height, additionalHeader.getTileWidth(), additionalHeader.getTileHeight(), 0f , 0f );

        this.descriptorSet = descriptorSet;
        this.file = file;
        this.componentType = additionalHeader.getComponentType();
        this.componentCount = additionalHeader.getComponentCount();
        this.compressionType = additionalHeader.getCompressionType();
        this.colourSpace = additionalHeader.getColourSpace();
    }

    @Override
    public void writeTileToStream(TileId tileId, OutputStream stream)
            throws MScopeException, IOException, TileIndexException {
        // If the position has no descriptor, readTile returns an empty array and nothing is
        // written to the stream.
        byte[] tile = readTile(tileId.getXCoordinate(), tileId.getYCoordinate(), descriptorSet.getPrimaryZIndex());
        stream.write(tile);
    }

    @Override
    public String getDescription(boolean verbose) throws MScopeException, IOException {
        return "Olympus ETS Layer " + virtualImageLayerId.getLayerId() + ", width " + width + ", height " + height;
    }

    @Override
    public String getManufacturer() throws MScopeException { return VirtualImageUtils.ImageType.OLYMPUS_ETS.getManufacturer(); }

    @Override
    public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException, TileIndexException {
        return new ETSImageTile(tileId.getXCoordinate(), tileId.getYCoordinate(), descriptorSet.getPrimaryZIndex(),
                componentType, componentCount, compressionType, colourSpace);
    }

    /**
     * Returns the tile's bytes exactly as stored in the file, so they stay compressed unless the
     * compression type is RAW.
     */
    protected byte[] readTile(int x, int y, int z) throws IOException, MScopeException {
        LayerDescriptorSet.TileDescriptor descriptor = descriptorSet.get(x, y, z);
        if (descriptor == null){
            // No tile stored at this position: return an empty byte array
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Cannot find tile information for (" + x + "," +y+"," +z +"), returning null tile");
            }
            return new byte[0];
        }

        long offset = descriptor.offset;
        int length = descriptor.length;
        // The lock spans the length check, the seek and the read, so another thread cannot move
        // the shared file position between them.
        this.file.getLock().lock();
        try {
            long fileLength = this.file.length();
            // The length is compared with fileLength - offset rather than offset + length, so a
            // large sum cannot overflow; offset is known to be at most fileLength, so the
            // subtraction is never negative. Example: offset 1000 and length 500 in a 1200-byte
            // file gives 500 > 200, so it throws.
            if (length < 0 || offset < 0 || offset > fileLength || length > fileLength - offset) {
                throw new MScopeException("Invalid tile data of " + length + " bytes for tile (" + x + "," + y
                        + "," + z + ") at position " + offset + " in file of " + fileLength + " bytes");
            }
            byte[] result = new byte[length];
            this.file.seek(offset);
            // A single RandomAccessFile.read can return fewer bytes than asked, or -1 at end of
            // file; either case throws below rather than retrying.
            int read = this.file.read(result);
            if (read != length) {
                throw new MScopeException("Could only read " + read + " of " + length + " bytes for tile (" + x + "," + y
                        + "," + z + ") at position " + offset);
            }
            return result;
        } finally {
            // Unlocking in finally releases the lock even when the bounds check or the read
            // throws.
            this.file.getLock().unlock();
        }
    }

    /**
     * Subclass of AbstractVirtualImageTile which lazily loads the image from the Olympus file, as a byte[] (if getImageAsBytes()
     * is called) or BufferedImage (if getImageAsBufferedImage is called).
     */
    private class ETSImageTile extends AbstractVirtualImageTile {

        /**
         * The tile keeps only its coordinates and decoding settings, and each image call reads the
         * file again; nothing is cached.
         */
        private int x, y, z;
        private ComponentType componentType;
        private short componentCount;
        private CompressionType compressionType;
        private ColourSpace colourSpace;

        private ETSImageTile(int x, int y, int z, ComponentType componentType, short componentCount,
                CompressionType compressionType, ColourSpace colourSpace){
            this.x = x;
            this.y = y;
            this.z = z;
            this.componentType = componentType;
            this.componentCount = componentCount;
            this.compressionType = compressionType;
            this.colourSpace = colourSpace;
        }

        @Override
        public byte[] getImageAsBytes() throws IOException, MScopeException {
            return readTile(x, y, z);
        }

        @Override
        public boolean isImageDataCompressed(){
            // Any compression type other than RAW counts as compressed.
            return compressionType == CompressionType.RAW ? false : true;
        }

        @Override
        public BufferedImage getImageAsBufferedImage() throws IOException, MScopeException {
            // Only RAW tiles can be decoded here; callers must fetch compressed tiles as bytes
            // with getImageAsBytes.
            if(compressionType != CompressionType.RAW) {
                throw new MScopeException("Only for tile with no image compression, tile is compressed with " +
                        compressionType.toString());
            }
            byte[] imageAsBytes = getImageAsBytes();

            BufferedImage bufferedImage;
            /*
                To get the BufferedImage from the raw bytes of the image tile, we use a class structure as follows:
                Raster (contains the image data) --> ColorModel (color model used to interpret image) --> Image
                We have to create the Raster's DataBuffer (containing our decoded byte[]), ColourModel, create the
                Raster, give the Raster to the ColourModel, and finally create the image from the ColourModel.
             */
            switch (componentType){
                case UNSIGNED_CHAR:
                {
                    bufferedImage = getImageFromUchar(imageAsBytes);
                    break;
                }
                case UNSIGNED_SHORT:
                    bufferedImage = getImageFromUshort(imageAsBytes);
                    break;
                default:
                    throw new MScopeException("Currently not handling ETS tiles with a componentType of " +
                            componentType.toString());
            }
            return bufferedImage;
        }
    }

    /**
     * Each sample takes two bytes in little-endian order, so bytes 0x34, 0x12 become 0x1234; an
     * odd byte count is rejected before any conversion.
     */
    private BufferedImage getImageFromUshort(byte[] imageAsBytes) throws MScopeException {
        if(imageAsBytes.length % 2 != 0){
            LOGGER.debug("Component type is unsigned short but imageAsBytes is odd: " + imageAsBytes.length);
            throw new MScopeException("Component type is unsigned short but imageAsBytes is odd: " + imageAsBytes.length);

        }
        short[] imageAsShorts = new short[imageAsBytes.length / 2];
        // The byte order must be set before asShortBuffer, because the view takes the order the
        // buffer has at that moment.
        ByteBuffer.wrap(imageAsBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(imageAsShorts);
        DataBuffer dataBuffer = new DataBufferUShort(imageAsShorts, imageAsShorts.length);
        return getImageFromDataBuffer(dataBuffer);
    }

    /**
     * Each byte is one sample; DataBufferByte wraps the array rather than copying it.
     */
    private BufferedImage getImageFromUchar(byte[] imageAsBytes) throws MScopeException {
        DataBuffer dataBuffer = new DataBufferByte(imageAsBytes, imageAsBytes.length);
        return getImageFromDataBuffer(dataBuffer);
    }

    private BufferedImage getImageFromDataBuffer(DataBuffer dataBuffer) throws MScopeException {
        // Samples are interleaved: the pixel stride is componentCount and the scanline stride is
        // tileWidth * componentCount. For a 3-component tile 512 wide, a row spans 1536 elements
        // and pixel i's band b is at i*3 + bandOffsets[b]. The raster always covers the full tile
        // size.
        WritableRaster raster = Raster.createInterleavedRaster(dataBuffer, tileWidth, tileHeight,
                tileWidth * componentCount, componentCount, getBandOffsets(), null);
        ColorSpace cs = ColorSpace.getInstance(componentCount == 1 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
        // The colour space is grey for one component and sRGB otherwise, whatever the header's
        // colour space says. Band order alone accounts for BGR versus RGB.
        ColorModel cm = new ComponentColorModel(cs, getBitDepth(),false, false,
                Transparency.OPAQUE, getDataBufferFromComponentType());
        // cm.isAlphaPremultiplied() is false here, since the colour model above is built with
        // premultiplication off.
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
    }

    /**
     * Band offsets tell the raster where each colour band sits inside a pixel. For BGR, {2, 1, 0}
     * means red is read from the third sample. Any count other than 3 gets identity offsets {0,
     * ..., n-1} and a warning, and this includes one-component grey tiles.
     */
    private int[] getBandOffsets() {
        if (componentCount == 3) {
            switch (colourSpace) {
                case BGR:
                    return new int[]{2, 1, 0};
                case RGB:
                    return new int[]{0, 1, 2};
                default:
                    LOGGER.warn("Generating bandOffsets: Unsupported colourSpace: " + colourSpace.toString() +
                            " with componentCount of " + componentCount + ", defaulting to RGB");
                    return new int[]{0, 1, 2};
            }
        }
        {
            int[] bandOffsets = new int[componentCount];
                for (int i = 0; i < componentCount; i++) {
                    bandOffsets[i] = i;
                }
            LOGGER.warn("Generating bandOffsets: Unsupported componentCount: " + componentCount    +
                    " with colourSpace of " + colourSpace.toString() + ", defaulting to auto-generated" +
                    Arrays.toString(bandOffsets));
            return bandOffsets;
        }
    }

    /**
     * Returns the DataBuffer type constant matching the buffer built by getImageFromUchar or
     * getImageFromUshort for the same component type.
     */
    private int getDataBufferFromComponentType() throws MScopeException {
        switch (componentType){
            case UNSIGNED_CHAR:
                return DataBuffer.TYPE_BYTE;
            case UNSIGNED_SHORT:
                return DataBuffer.TYPE_USHORT;
            default:
                throw new MScopeException("Currently not handling ETS tiles with a componentType of " +
                        componentType.toString());
        }
    }

    /**
     * Builds one entry per component for the colour model; UNSIGNED_SHORT is declared as 10 bits
     * per component, so a 3-component tile gets {10, 10, 10} and 8-bit tiles get {8, 8, 8}.
     */
    private int[] getBitDepth() throws MScopeException {
        int bitDepth;
        switch (componentType){
            case UNSIGNED_CHAR:
                bitDepth = 8;
                break;
            case UNSIGNED_SHORT:
                bitDepth = 10;
                break;
            default:
                throw new MScopeException("Unable to guess bitdepth for componentType of " + componentType.toString());
        }
        int[] bitDepthArray = new int[componentCount];
        for(int i = 0; i < componentCount; i++){
            bitDepthArray[i] = bitDepth;
        }
        return bitDepthArray;
    }
}
