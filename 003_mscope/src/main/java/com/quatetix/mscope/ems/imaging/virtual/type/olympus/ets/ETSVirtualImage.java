/*
 * Opens an ETS slide file and builds a pyramid of ETSLayer objects from it. open reads, under the
 * file lock, the volume header at byte 12, then the additional header it points to, then the tile
 * index records, which are grouped by layer into a DescriptorSet. If no width and height were set
 * beforehand, the image size is taken from layer 0's tile counts. makeLayers then creates one
 * ETSLayer per layer number, each half the size of the one before, all sharing a single
 * ExclusiveRandomAccessFile. setSlideFile must come before open, and close closes the shared file.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.olympus.ets;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.ExclusiveRandomAccessFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.olympus.OlympusDataFile;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class ETSVirtualImage extends AbstractPyramidalVirtualImage implements OlympusDataFile {

    private final static Logger LOGGER = Logger.getLogger(ETSVirtualImage.class);

    /**
     * Layer 0 is the full-resolution level; its tile counts give the image size when none is set.
     */
    private final static int LARGEST_LAYER_INDEX = 0;

    private File slideFile;
    private ExclusiveRandomAccessFile accessFile;
    /**
     * A layer's list index equals its layer number, because makeLayers adds layers in order from
     * 0.
     */
    private List<ETSLayer> layers = new ArrayList<>();

    private ETSAdditionalHeader additionalHeader;

    /**
     * Number of coordinates in each tile index record; it must be read from the volume header
     * before readTileIndices, which rejects any record with a different count.
     */
    private int dimensionality;

    @Override
    public void open() throws MScopeException, IOException {
        super.open();
        accessFile = new ExclusiveRandomAccessFile(slideFile, "r");
        // The three reads below each seek the same file, so the lock is held across all of them.
        accessFile.getLock().lock();
        DescriptorSet descriptorSet;
        try {
            ETSVolumeHeader volumeHeader = readVolumeHeader(accessFile);
            dimensionality = volumeHeader.dimensionality;
            additionalHeader = readAdditionalHeader(accessFile, volumeHeader.tileDescriptionPosition);
            descriptorSet = readTileIndices(accessFile, volumeHeader.usedChunksPosition, volumeHeader.usedChunksCount);
        } finally {
            accessFile.getLock().unlock();
        }

        // Example: tile width 512 and layer 0 x indices 0..39 give 40 tiles and a width of 20480.
        // Sizes derived this way are whole multiples of the tile size.
        if (getWidth() == 0 || getHeight() == 0) {
            int widthByTiles = additionalHeader.getTileWidth() * descriptorSet.getLayerDescriptorSet(LARGEST_LAYER_INDEX).getTileCountX();
            int heightByTiles = additionalHeader.getTileHeight() * descriptorSet.getLayerDescriptorSet(LARGEST_LAYER_INDEX).getTileCountY();
            format(widthByTiles, heightByTiles );
        }

        makeLayers(descriptorSet);
    }

    @Override
    public void close() throws IOException {
        if (accessFile != null) {
            // The lock is taken so the file is not closed while a layer is part way through a
            // read.
            accessFile.getLock().lock();
            accessFile.close();
            accessFile.getLock().unlock();
        }
        super.close();
    }

    @Override
    public void setSlideFile(File file) {
        slideFile = file;
    }

    @Override
    public String getDescription(boolean verbose) throws MScopeException, IOException {
        return "Olympus ETS file, layers: " + getLayerCount(0) + ", width: " + width + ", height: " + height +
                ", microns per pix: " + getMicronsPerPixel();
    }

    @Override
    public VirtualImageLayer getLayer(int layer) {

        // Before open, the list is empty, so every index throws.
        if (layer >= 0 && layer < layers.size()) {
            return layers.get(layer);
        }
        throw new IllegalArgumentException("Illegal layer argument " + layer);
    }

    @Override
    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException, MScopeException, IOException {
        // Only the id's layer number is used.
        return getLayer(virtualImageLayerId.getLayerId());
    }

    @Override
    public int getLayerCount() {
        return layers.size();
    }

    @Override
    public int getLayerCount(int imageNumber) {
        return getLayerCount();
    }

    @Override
    public File getSlideFile() {
        return slideFile;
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
        return VirtualImageUtils.ImageType.OLYMPUS_ETS.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException { return VirtualImageUtils.ImageType.OLYMPUS_ETS.getManufacturer(); }

    @Override
    public void format(int width, int height) {
        try {
            super.format(width, height);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * After the 12 skipped bytes the header is read in this order: int dimensionality, long tile
     * description position, int tile description length, a reserved int, long used chunks
     * position, int used chunks count.
     */
    protected ETSVolumeHeader readVolumeHeader(RandomAccessFile file) throws IOException {
        ETSVolumeHeader volumeHeader = new ETSVolumeHeader();
        file.seek(12); // skip magic and file version
        volumeHeader.dimensionality = (short) VirtualImageUtils.readRInt(file);
        volumeHeader.tileDescriptionPosition = VirtualImageUtils.readRLong(file);
        volumeHeader.tileDescriptionLength = VirtualImageUtils.readRInt(file);
        // ignore reserved int
        VirtualImageUtils.readRInt(file);

        volumeHeader.usedChunksPosition = VirtualImageUtils.readRLong(file);
        volumeHeader.usedChunksCount = VirtualImageUtils.readRInt(file);
        return volumeHeader;
    }

    /**
     * Reads from the tile description position found in the volume header. After the 8 skipped
     * bytes come eight ints: component type, count, colour space, compression type, quality, and
     * tile width, height and depth.
     */
    protected ETSAdditionalHeader readAdditionalHeader(RandomAccessFile file, long offset) throws IOException {
        ETSAdditionalHeader additionalHeader = new ETSAdditionalHeader();
        file.seek(offset + 8); // skip type and subtype

        additionalHeader.setComponentType(VirtualImageUtils.readRInt(file));
        additionalHeader.setComponentCount((short) VirtualImageUtils.readRInt(file));
        additionalHeader.setColourSpace(VirtualImageUtils.readRInt(file));
        additionalHeader.setCompressionType(VirtualImageUtils.readRInt(file));
        additionalHeader.setCompressionQuality(VirtualImageUtils.readRInt(file));

        additionalHeader.setTileWidth(VirtualImageUtils.readRInt(file));
        additionalHeader.setTileHeight(VirtualImageUtils.readRInt(file));
        additionalHeader.setTileDepth(VirtualImageUtils.readRInt(file));

        // skip first part of ModuleDimensions
        file.skipBytes(68);

        // Read ModuleDimensions.fImageDimensions.cFillColor
        int r = file.readUnsignedByte();
        int g = file.readUnsignedByte();
        int b = file.readUnsignedByte();
        // The fill colour is the three bytes that follow the 68 skipped bytes, read as unsigned
        // values 0..255 in red, green, blue order.
        additionalHeader.setBackgroundColor(new Color(r, g ,b));

        return additionalHeader;
    }

    /**
     * Each record is an int count, that many int coordinates, a long file position, an int size
     * and a reserved int, which is 20 + 4*dim bytes; a record with dim 3 is 32 bytes.
     */
    protected DescriptorSet readTileIndices(RandomAccessFile file, long offset, int indexCount)
            throws IOException, MScopeException {

        DescriptorSet descriptorSet = new DescriptorSet();
        // The stream reads through the RandomAccessFile's descriptor and so shares its position;
        // the seek below therefore sets where buffered reading starts. The buffer reads ahead, so
        // the file position afterwards is undefined, which is harmless because readTile always
        // seeks first.
        FileInputStream fis = new FileInputStream(file.getFD());
        file.seek(offset);
        final int bufferSize = 64 * 1024;
        BufferedInputStream bis = new BufferedInputStream(fis, bufferSize);
        for (int index = 0; index < indexCount; index++) {
            int dim = VirtualImageUtils.readRInt(bis);
            if (dim != dimensionality) {
                // A count that differs from the volume header throws IllegalArgumentException
                // rather than MScopeException.
                throw new IllegalArgumentException("Got dim of " + dim + " @" + index);
            }
            int[] dims = new int[dim];
            for (int d = 0; d < dim; d++) {
                dims[d] = VirtualImageUtils.readRInt(bis);
            }

            long pos = VirtualImageUtils.readRLong(bis);
            int size = VirtualImageUtils.readRInt(bis);
            // ignore reserved int
            VirtualImageUtils.readRInt(bis);

            // The last coordinate is the layer and the first two are x and y. Records with 4 or 5
            // coordinates take z from the third; records with 3 get z = 0. Example: (5, 7, 2, 1)
            // goes to layer 1 at x 5, y 7, z 2. In 5-coordinate records the fourth value is not
            // used.
            switch (dim) {
                case 3:
                    descriptorSet.add(dims[dims.length - 1], dims[0], dims[1], 0, pos, size);
                    break;
                case 4:
                case 5:
                    descriptorSet.add(dims[dims.length - 1], dims[0], dims[1], dims[2], pos, size);
                    break;
                default:
                    throw new MScopeException("Cannot handle ETS files with a dimensionality of " + dim);
            }
        }
        return descriptorSet;
    }

    /**
     * Layer n is the full size shifted down by n using integer division, so 20480 at layer 3 is
     * 2560. Microns per pixel doubles per layer, and magnification halves with integer division:
     * 40 gives 5 at layer 3 and 0 from layer 6 on. The layer count is the highest layer number +
     * 1, so a layer number with no records throws NullPointerException.
     */
    protected void makeLayers(DescriptorSet descriptorSet) throws MScopeException, IOException {
        // The additional header is set by open, so this must run after the headers are read.
        if (additionalHeader == null) throw new NullPointerException("AdditionalHeader");
        for (int layer = 0; layer < descriptorSet.getLayerCount(); layer++) {
            if (descriptorSet.getLayerDescriptorSet(layer) == null) {
                throw new NullPointerException("DescriptorSet for layer " + layer + " of " + descriptorSet.getLayerCount());
            }
            LayerDescriptorSet lds = descriptorSet.getLayerDescriptorSet(layer);
            int layerWidth = this.getWidth() / ( 1 << layer);
            int layerHeight = this.getHeight() / ( 1 << layer);
            ETSLayer etsLayer = new ETSLayer(layer, layerWidth, layerHeight, lds, additionalHeader, accessFile);
            // Uses the calibration set at this moment; later calls to setMicronsPerPixel or
            // setApparentMagnification push new values down to every layer.
            etsLayer.setMicronsPerPixel(getMicronsPerPixel() * ( 1 << layer));
            etsLayer.setApparentMagnification(getApparentMagnification() / ( 1 << layer));
            layers.add(etsLayer);
        }
    }

    @Override
    public void setMicronsPerPixel(double micronsPerPixel){
        super.setMicronsPerPixel(micronsPerPixel);
        // Before open there are no layers, so only the image's own value changes.
        for (int layer = 0; layer < this.getLayerCount(0); layer++) {
            layers.get(layer).setMicronsPerPixel(micronsPerPixel * (1 << layer));
        }
    }

    @Override
    public void setApparentMagnification(int apparentMagnification){
        super.setApparentMagnification(apparentMagnification);
        for (int layer = 0; layer < this.getLayerCount(0); layer++) {
            layers.get(layer).setApparentMagnification(apparentMagnification / ( 1 << layer));
        }
    }

    protected static class ETSVolumeHeader {
        short dimensionality;
        long tileDescriptionPosition;
        int tileDescriptionLength;
        long usedChunksPosition;
        int usedChunksCount;
    }

    protected static class DescriptorSet {

        /**
         * TreeMap keyed by layer number; only layers that have at least one record get an entry.
         */
        Map<Integer, LayerDescriptorSet> descriptors = new TreeMap<>();
        /**
         * Highest layer number seen, or -1 when no record has been added, which makes
         * getLayerCount return 0.
         */
        int maxLayer = -1;

        public void add(int layer, int x, int y, int z, long offset, int size) {
            if (!descriptors.containsKey(layer)) {
                descriptors.put(layer, new LayerDescriptorSet(layer));
                if (layer > maxLayer)
                    maxLayer = layer;
            }
            LayerDescriptorSet layerDescriptorSet = descriptors.get(layer);
            layerDescriptorSet.add(x, y, z, offset, size);
        }

        public LayerDescriptorSet getLayerDescriptorSet(int layer) {
            return descriptors.get(layer);
        }

        public int getLayerCount() {
            // This is the highest layer number + 1, not the number of map entries, so gaps in the
            // layer numbers are counted.
            return maxLayer + 1;
        }

        @Override
        public String toString() {
            return "DescriptorSet{" +
                    "descriptors=" + descriptors.toString() +
                    ", maxLayer=" + maxLayer +
                    '}';
        }
    }

}
