/*
 * Reads a TIFF-based slide whose directories carry extra tags into a pyramidal virtual image, and
 * writes single-directory TIFF headers for native export. open() records whether the file reaches
 * 4 GiB, and getTiffDirectory uses that flag to choose a directory reader that takes 64-bit
 * offsets. iterateTIFFDirectories walks the directory chain. A directory without the block-starts
 * tag can become the macro image. Every other directory whose layer type is non-zero becomes a
 * layer, keyed by the position of its lens magnification in apparentMagnificationList and by its
 * z-level. The strip-size overrides read the layer under construction through the shared _layer
 * field, and the same list later sets the native layer count, the physical layers and the numbers
 * returned by getLayerNumber.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.ServerMultiImageFileSlideVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualHeaderAnalyzer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualTIFFHeaderWriter;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTagConstants;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.rawexport.components.TIFFHeaderRequiredInfo;
import com.quatetix.mscope.imaging.slides.SlideCapability;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlideUtils;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalImageImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;
import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;

import java.awt.Color;
import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Every instance carries the native export capability, and the header writer it hands out emits a
 * JPEG-compressed, tiled, YCbCr directory.
 */
public class HamamatsuTIFFVirtualImage extends TIFFVirtualImage implements ServerMultiImageFileSlideVirtualImage {

    private static final Logger LOGGER = Logger.getLogger(HamamatsuTIFFVirtualImage.class);

    /**
     * This is 2^32 bytes (4 GiB). A file of at least this size is read with
     * HamamatsuTiffDirectory, which reads the next-directory offset as two unsigned 32-bit halves.
     */
    protected static final long HAMAMATSU_LARGE_FORMAT_THRESHOLD = 1l << 32;

    /**
     * Strip-organised layers report this fixed value from getStripTileHeight as their tile height.
     */
    protected static final long HAMAMATSU_TILE_SIZE = 256;

    /**
     * Stays null when the no-argument constructor is used, and is copied onto each physical layer
     * built in addLayersToImage.
     */
    private final Color alphaColour;

    private boolean isLargeFile = false;

    /**
     * Stays null unless a directory without block starts has a lens image type equal to the macro
     * value; getAvailableSecondaryImages depends on that null check.
     */
    private VirtualImage macroImage;

    /**
     * Each distinct lens magnification is stored once, in the order its directory appears in the
     * file. The index of a magnification in this list is the layer id used in layer keys and
     * physical layers.
     */
    List<Float> apparentMagnificationList = new LinkedList<Float>(); //List to keep track of apparent mag of layers
    private String description = "";
    private double emissionWavelength = 0d;
    private ImageType imageType = ImageType.HR_BRIGHT_FIELD;

    public HamamatsuTIFFVirtualImage() {
        this(null);
    }

    public HamamatsuTIFFVirtualImage(final Color alphaColour) {
        super();

        addCapability(SlideCapability.NATIVE_EXPORT_CAPABILITY);

        this.alphaColour = alphaColour;
    }

    @Override
    public void open() throws MScopeException, IOException {
        // The flag must be set before super.open() so that any directory read through
        // getTiffDirectory picks the right reader. For example, a 5,000,000,000-byte file is at or
        // above 4,294,967,296 bytes and uses the 64-bit reader.
        isLargeFile = getFileSize() >= HAMAMATSU_LARGE_FORMAT_THRESHOLD;
        zLevelType = ZLevelType.NANOMETRE;
        super.open();
    }

    /**
     * This method ensures the correct high-resolution TIFF directory 
     *    implementation is returned based on the input file size
     * @param nextOffset Value of the next directory offset.
     * @return The TIFF directory implementation
     * @throws IOException
     */
    protected TIFFDirectory2GB getTiffDirectory(final long nextOffset) throws IOException {
        // The loop in iterateTIFFDirectories starts with -1, so the first call reads directory 0
        // from the file header, and later calls read the directory at the given offset.
        if (isLargeFile) {
            return nextOffset > 0 ? new HamamatsuTiffDirectory(m_ss, nextOffset, 0) : new HamamatsuTiffDirectory(m_ss, 0);
        } else {
            return nextOffset > 0 ? new TIFFDirectory2GB(m_ss, nextOffset, 0) : new TIFFDirectory2GB(m_ss, 0);
        }
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFVirtualImage#getHeaderAnalyzer()
     */
    @Override
    public VirtualHeaderAnalyzer getHeaderAnalyzer() {
        // Every layer gets an empty JPEG table from this analyzer.
        return new VirtualHeaderAnalyzer() {
            @Override
            public byte[] getJPEGTables(int layer) {
                return new byte[0];
            }
        };
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFVirtualImage#getHeaderWriter()
     */
    @Override
    public VirtualTIFFHeaderWriter getHeaderWriter() {
        return new VirtualTIFFHeaderWriter() {

            @Override
            public void writeTIFFHeaders(TIFFHeaderRequiredInfo info, RandomAccessFile dataStream) throws IOException {
                // The directory is written at the current file position, and this position is
                // stored so the file header written last can point to it. The cast to int further
                // down limits that position to 32 bits.
                long headerOffset = dataStream.getFilePointer();
                // ifh[i]   hdr:   Number of directory entries
                dataStream.writeShort(info.getTagOffsets().getTagCount());

                // 255 - 0xff - Subfile Type
                dataStream.writeShort(255);
                // 3
                dataStream.writeShort(3);
                // 1
                dataStream.writeInt(1);
                // value
                dataStream.writeShort(1);
                // padding
                dataStream.writeShort(0);

                // 256 - 0x100 - Image Width
                dataStream.writeShort(256); // Image Width
                // 4
                dataStream.writeShort(4);
                // 1
                dataStream.writeInt(1);
                // value
                dataStream.writeInt(info.getImageWidth());

                // 257 - 0x101 - Image Height
                dataStream.writeShort(257); // Image Height
                // 4
                dataStream.writeShort(4);
                // 1
                dataStream.writeInt(1);
                // A LONG value fills the whole 4-byte value field, so sizes above 65535 fit.
                dataStream.writeInt(info.getImageHeight());

                // 258 - 0x102 - Bits/Sample
                dataStream.writeShort(258); // Bits/Sample
                // 3
                dataStream.writeShort(3);
                // 3
                dataStream.writeInt(3);
                // value - point to offset of actual value - always >4 bytes for 3 shorts
                dataStream.writeInt(info.getTagOffsets().getBitsPerSample().getOffset());

                // 259 - 0x103 - Compression
                dataStream.writeShort(259); // Compression
                // 3
                dataStream.writeShort(3);
                // 1
                dataStream.writeInt(1);
                // value - Using JPEG compression (7)
                dataStream.writeShort(7);
                // padding
                dataStream.writeShort(0);

                // 262 - 0x106 - PhotometricInterpretation
                dataStream.writeShort(262); // PhotometricInterpretation
                // 3
                dataStream.writeShort(3);
                // 1
                dataStream.writeInt(1);
                // value
                dataStream.writeShort(6);
                // padding
                dataStream.writeShort(0);

                // 277 - 0x115 - SamplesPerPixel
                dataStream.writeShort(277);
                // 3
                dataStream.writeShort(3);
                // 1
                dataStream.writeInt(1);
                // value
                dataStream.writeShort(3);
                // padding
                dataStream.writeShort(0);

                // 282 - 0x11A - resolution
                dataStream.writeShort(282);
                // 5
                dataStream.writeShort(5);
                // 1
                dataStream.writeInt(1);
                // value
                dataStream.writeInt(info.getTagOffsets().getXyOffsets().getOffsetX());

                // 283 - 0x11B - resolution
                dataStream.writeShort(283);
                // 5
                dataStream.writeShort(5);
                // 1
                dataStream.writeInt(1);
                // value
                dataStream.writeInt(info.getTagOffsets().getXyOffsets().getOffsetY());

                // 296 - 0x128 - Resolution Unit
                dataStream.writeShort(296);
                // 3
                dataStream.writeShort(3);
                // 1
                dataStream.writeInt(1);
                // value
                dataStream.writeShort(1);
                // padding
                dataStream.writeShort(0);

                // 322 - 0x142 - TileWidth
                dataStream.writeShort(322);
                // 3
                dataStream.writeShort(3);
                // 1
                dataStream.writeInt(1);
                // The tile width is written as a 16-bit SHORT into the first half of the 4-byte
                // value field, so it has to fit in 16 bits. The padding short fills the rest of
                // the field.
                dataStream.writeShort(info.getTileWidth());
                // padding
                dataStream.writeShort(0);

                // 323 - 0x143 - TileHeight
                dataStream.writeShort(323);
                // 3
                dataStream.writeShort(3);
                // 1
                dataStream.writeInt(1);
                // The tile height is written as a SHORT in the same way as the tile width.
                dataStream.writeShort(info.getTileHeight());
                // padding
                dataStream.writeShort(0);

                // 324 - 0x144 - TileOffsets
                dataStream.writeShort(324);
                // 4
                dataStream.writeShort(4);
                // value
                dataStream.writeInt(info.getTileCount());
                // offset
                dataStream.writeInt(info.getTagOffsets().getTileOffsetOffset().getOffset());

                // 325 - 0x145 - TIFF ByteCounts
                dataStream.writeShort(325);
                // 4
                dataStream.writeShort(4);
                // value
                dataStream.writeInt(info.getTileCount());
                // offset
                dataStream.writeInt(info.getTagOffsets().getTileByteCountOffset().getOffset());

                // The JPEG tables entry is written only when info reports tables. Its count is the
                // table length in bytes and its value points to where the tables are stored.
                if (info.isJpegTablesAvailable()) {
                    // 347 - 0x15B - TIFF Jpeg Tables
                    dataStream.writeShort(347);
                    // 7 - Undefined
                    dataStream.writeShort(7);

                    // value
                    dataStream.writeInt(info.getJpegTables().length);
                    // offset
                    dataStream.writeInt(info.getTagOffsets().getJpegOffset().getOffset());
                }

                // 530 - 0x212 - YCbCrSubSampling
                dataStream.writeShort(530);
                // 3
                dataStream.writeShort(3);
                // 2
                dataStream.writeInt(2);
                // value - 1 for the horizontal and 1 for the vertical dimension
                dataStream.writeShort(1);
                // The second short is the vertical factor. A factor of 1 in both directions means
                // chroma is stored at full resolution, matching PhotometricInterpretation 6
                // (YCbCr) written above.
                dataStream.writeShort(1);
                // 0 - no next directory
                dataStream.writeInt(0);

                // Seeking back to 0 after the directory is written fills the 8-byte TIFF header
                // last, once the directory offset is known. RandomAccessFile writes big-endian
                // values, which matches the "MM" byte-order mark.
                dataStream.seek(0);
                // Very Very Beginning of file (Head)
                // tiff[III]: 4D 4D  ---- - $4949 "II", $4D4D "MM"
                dataStream.writeShort(19789);
                // 42 - 0x002a
                dataStream.writeShort(42);
                // Pointer to hdr
                dataStream.writeInt((int) headerOffset);

                // The writer closes the stream it was given, so the caller cannot write to
                // dataStream after this call.
                dataStream.close();

            }
        };
    }

    /**
     * Set for each pyramid directory before getStripOffset, getStripByteCounts and
     * getStripTileWidth run. Those overrides read its offsets, width and height, so they only work
     * during directory iteration, after format and setTileOffsets.
     */
    private HamamatsuTIFFLayer _layer = null;

    @Override
    protected void iterateTIFFDirectories() throws MScopeException, IOException {
        // -1 stands for "no directory read yet". The loop stops when a directory reports a next
        // offset of 0.
        long nextOffset = -1;

        for (int directoryIndex = 0; nextOffset != 0; directoryIndex++) {
            final TIFFDirectory2GB dir = getTiffDirectory(nextOffset);
            final long prevOffset = nextOffset;
            nextOffset = dir.getNextIFDOffset();
            // A layer type of 0 skips the directory completely. Such a directory produces neither
            // a layer nor a macro image.
            final int layerType = getLayerType(dir, directoryIndex);
            if (layerType != 0) {
                final ParameterBlock pb = new ParameterBlock();
                pb.add(m_ss);
                final TIFFDecodeParam param = new TIFFDecodeParam();
                pb.add(param);

                // if not first directory, get current offset and put in parameter
                if (prevOffset != -1) {
                    // Passing the offset of the directory just read makes the JAI decoder open
                    // that directory instead of the first one. The first directory keeps the
                    // decoder's default.
                    param.setIFDOffset(prevOffset);
                }

                // Directories without block starts are not pyramid layers. Only one whose lens
                // image type equals the macro value is used, and any other is ignored.
                if (!dir.isTagPresent(HamamatsuConstants.BLOCK_STARTS_TAG)) {
                    if (dir.isTagPresent(HamamatsuConstants.LENS_IMAGE_TYPE_TAG) && dir.getFieldAsFloat(HamamatsuConstants.LENS_IMAGE_TYPE_TAG) == HamamatsuConstants.MACRO_IMAGE_TAG_VALUE) {
                        TIFFLayer layer = new TIFFLayer(m_ss, directoryIndex, 0, dir, pb);

                        // The macro image is treated as a single tile the size of the whole image,
                        // with its strip offsets and byte counts used as the tile metadata.
                        layer.setTileWidth((int) dir.getField(TIFFTagConstants.ImageWidthTag).getAsLong(0));
                        layer.setTileHeight((int) dir.getField(TIFFTagConstants.ImageLengthTag).getAsLong(0));

                        // Set metadata.
                        layer.setTileOffsets(dir.getField(TIFFTagConstants.StripOffsetsTag).getAsLongs());
                        layer.setTileByteSizes(dir.getField(TIFFTagConstants.StripByteCountsTag).getAsLongs());

                        // 347 (TIFF_JPEG_Tables)
                        layer.setJPGTable(new byte[0], 0, 0);

                        // Open layer and initialize tiles.
                        layer.open();
                        layer.initTiles();
                        // If a second matching directory appears, it replaces the earlier macro
                        // image.
                        macroImage = new SubVirtualImage(layer);
                    }
                } else {
                    // The lens type stays 0 when the tag is absent. That value is then used in the
                    // indexOf lookup when the layer id is built.
                    float layerLensType = 0;
                    if (dir.isTagPresent(HamamatsuConstants.LENS_IMAGE_TYPE_TAG)) {
                        layerLensType = dir.getFieldAsFloat(HamamatsuConstants.LENS_IMAGE_TYPE_TAG);
                        // The slide's apparent magnification ends up as the largest lens type
                        // seen, truncated to int. For example, 20.0 after 40.0 leaves it at 40.
                        if (layerLensType > getApparentMagnification()) {
                            LOGGER.debug("iterateTIFFDirectories " + layerLensType);
                            setApparentMagnification((int) layerLensType);
                        }
                        if (!apparentMagnificationList.contains(layerLensType)) {
                            apparentMagnificationList.add(layerLensType);
                        }
                    }
                    // createTIFFLayer also records the emission wavelength, but only for directory
                    // 0.
                    _layer = createTIFFLayer(dir, directoryIndex, layerType, pb, m_ss);

                    // Set height and width of layer.
                    _layer.format((int) dir.getField(TIFFTagConstants.ImageWidthTag).getAsLong(0), (int) dir.getField(TIFFTagConstants.ImageLengthTag).getAsLong(0));

                    // In TIFF, resolution unit 3 means centimetres, so the resolution fields are
                    // pixels per centimetre. Other units leave the microns-per-pixel value unset.
                    if (dir.getFieldAsLong(TIFFTagConstants.ResolutionUnit) == 3L) {
                        final double ppCmX = dir.getFieldAsDouble(TIFFTagConstants.XResolution);
                        final double ppCmY = dir.getFieldAsDouble(TIFFTagConstants.YResolution);

                        if (ppCmX > 0 && ppCmY > 0) {
                            // The X and Y densities are averaged. Dividing by 10000 (micrometres
                            // per centimetre) gives pixels per micrometre, and the reciprocal
                            // gives micrometres per pixel. For example, 40000 px/cm gives 4 px/µm
                            // and therefore 0.25 µm per pixel.
                            final double ppCm = (ppCmX + ppCmY) / 2.0;

                            final double ppMm = ppCm / 10000;
                            final double mPP = 1 / ppMm;

                            _layer.setMicronsPerPixel(mPP);

                            // layers is still empty only for the first pyramid directory, because
                            // the put happens further down in the same iteration. That first layer
                            // therefore sets the image-wide value.
                            if (this.layers.isEmpty()) {
                                setMicronsPerPixel(mPP);
                            }
                        }
                    }

                    int zLevel = 0;
                    if (dir.isTagPresent(HamamatsuConstants.PHYSICAL_Z_TAG)) {
                        zLevel = dir.getField(HamamatsuConstants.PHYSICAL_Z_TAG).getAsInt(0);
                    }

                    // The layer id is the position of this magnification in the list, so
                    // directories with the same magnification but different z-levels share a layer
                    // id. For example, with the list [40.0, 20.0], a 20x directory at z 3 gets
                    // layer 1, z-level 3.
                    VirtualImageLayerId virtualImageLayerId = VirtualImageLayerId.createForLayerAndZlevel(apparentMagnificationList.indexOf(layerLensType), zLevel);
                    _layer.setVirtualImageLayerId(virtualImageLayerId);

                    addZLevel(0, zLevel);
                    layers.put(virtualImageLayerId, _layer);

                    // 347 (TIFF_JPEG_Tables)
                    if (dir.getField(TIFFTagConstants.JPEGTablesTag) != null) {
                        _layer.setJPGTable(dir.getField(TIFFTagConstants.JPEGTablesTag).getAsBytes(), 0, 0);
                    }

                    // Without RowsPerStrip the directory is tiled and its tile tags are used
                    // directly. Otherwise tiles are derived from the block-starts data by the
                    // overrides below.
                    if (!dir.isTagPresent(TIFFTagConstants.RowsPerStripTag)) {
                        _layer.setTileWidth((int) dir.getField(TIFFTagConstants.TileWidthTag).getAsLong(0));
                        _layer.setTileHeight((int) dir.getField(TIFFTagConstants.TileHeightTag).getAsLong(0));

                        // Set metadata.
                        _layer.setTileOffsets(dir.getField(TIFFTagConstants.TileOffsetsTag).getAsLongs());
                        _layer.setTileByteSizes(dir.getField(TIFFTagConstants.TileByteCountsTag).getAsLongs());
                    } else {
                        // Set metadata.
                        _layer.setTileOffsets(getStripOffset(dir));
                        // Offsets must be set before this call, because getStripByteCounts reads
                        // them back from _layer. getStripTileWidth likewise needs the offsets and
                        // the width and height set earlier by format.
                        _layer.setTileByteSizes(getStripByteCounts(dir));

                        _layer.setTileWidth((int) getStripTileWidth(dir));
                        _layer.setTileHeight((int) getStripTileHeight(dir, _layer.getHeight()));
                        _layer.setSingleTileOffset(dir);
                        _layer.setJPGTable(new byte[0], 0, 0);
                    }

                    // Open layer and initialize tiles.
                    _layer.open();
                    _layer.initTiles();
                }
            }
        }
        endTIFFDirectoryTraversal();

        // The native layer count equals the number of distinct magnifications, not the number of
        // directories.
        nativeLayerCount = apparentMagnificationList.size();
    }

    @Override
    protected long[] getStripOffset(final TIFFDirectory2GB dir) {
        // Strip offsets come from the block-starts tag rather than StripOffsets, with one entry
        // per block.
        return dir.getField(HamamatsuConstants.BLOCK_STARTS_TAG).getAsLongs();
    }

    @Override
    protected long[] getStripByteCounts(final TIFFDirectory2GB dir) {
        // Each block's size is the distance to the next block's start. The last block runs to the
        // end value, which is the first StripByteCounts entry. For example, offsets [100, 400,
        // 900] with end 1500 give sizes [300, 500, 600].
        final long[] offsets = _layer.getTileOffsets();
        final long[] result = new long[offsets.length];

        int i;

        for (i = 0; i < result.length - 1; i++) {
            result[i] = offsets[i + 1] - offsets[i];
        }
        final long endOfData = dir.getField(TIFFTagConstants.StripByteCountsTag).getAsLong(0);

        result[i] = endOfData - offsets[i];

        return result;
    }

    @Override
    protected long getStripTileWidth(final TIFFDirectory2GB dir) {
        // The height is divided into strips of 8 rows, the block count is divided by the strip
        // count to get blocks per strip, and the width is divided by that. For example, height
        // 2048 gives 256 strips; 2048 blocks give 8 per strip; a width of 4096 gives a tile width
        // of 512.
        try {

            //get strip height
            double strips = _layer.getHeight() / 8;

            //number of actual tiles that are in a strip offset
            double blockSize = _layer.getTileOffsets().length / strips;

            blockSize = _layer.getWidth() / blockSize;

            return (int) blockSize;
        } catch (final Exception e) {
            // Any failure is logged and a width of 0 is returned instead of an exception.
            LOGGER.error("Error while getStripTileWidth ", e);
        }
        return 0;
    }

    @Override
    protected long getStripTileHeight(final TIFFDirectory2GB dir, final int height) {
        return HAMAMATSU_TILE_SIZE;
    }

    /**
     * Creates a Hamamatsu layer for a specified TIFF directory, reading the emission wavelength from the first directory.
     * @param dir TIFF directory to extract information from
     * @param index index of the directory relative to all other directories in the image
     * @param layerType layer type
     * @param pb ParameterBlock of the directory
     * @param _ss the SeekableStream for the image
     * @return HamamatsuTIFFLayer object
     */
    @Override
    public HamamatsuTIFFLayer createTIFFLayer(final TIFFDirectory2GB dir, final int index, final int layerType, final ParameterBlock pb, final SeekableStream _ss) {
        // Only directory 0 can set the emission wavelength. createPhysicalImage passes that
        // wavelength on when it builds a custom physical image.
        if (index == 0 && dir.isTagPresent(HamamatsuConstants.EMISSION_WAVELENGTH_TAG)) {
            this.emissionWavelength = dir.getFieldAsDouble(HamamatsuConstants.EMISSION_WAVELENGTH_TAG);
        }
        return new HamamatsuTIFFLayer(m_ss, index, layerType, dir, pb);
    }

    /**
     * @see com.quatetix.mscope.ems.imaging.virtual.VirtualImage#getFormat()
     */
    @Override
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.HAMAMATSU.getFormat();
    }

    /**
     * @see com.quatetix.mscope.ems.imaging.virtual.VirtualImage#getManufacturer()
     */
    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.HAMAMATSU.getManufacturer();
    }

    /**
     * @see com.quatetix.mscope.ems.imaging.virtual.VirtualImage#getSecondaryImage(com.quatetix.mscope.common.media.SubImageType)
     */
    @Override
    public VirtualImage getSecondaryImage(final SubImageType identifier) throws IllegalArgumentException, MScopeException {
        // Only the macro image is offered, and it can be null when no macro directory was found.
        // Any other identifier raises IllegalArgumentException.
        switch (identifier) {
        case MACRO:
            return macroImage;

        default:
            throw new IllegalArgumentException("Invalid image identifier");
        }
    }

    /**
     * @see com.quatetix.mscope.ems.imaging.virtual.VirtualImage#getAvailableSecondaryImages()
     */
    @Override
    public Collection<SubImageType> getAvailableSecondaryImages() {
        if (macroImage != null) {
            return Arrays.asList(SubImageType.MACRO);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * This class allows the reuse of a single layer as a macro virtual
     * image.
     */
    public static class SubVirtualImage extends AbstractPyramidalVirtualImage {

        /**
         * This is the single layer that the wrapper exposes as image 0, layer 0.
         */
        private VirtualImageLayer theLayer;

        /**
         * Default constructor.
         * @param theLayer the layer to use.
         */
        public SubVirtualImage(final VirtualImageLayer theLayer) {
            this.theLayer = theLayer;

            try {
                // A failure in format is swallowed, so the wrapper is still built with the layer
                // but without the formatted dimensions.
                this.format(theLayer.getWidth(), theLayer.getHeight());
            } catch (final Exception e) {
                return;
            }
        }

        /**
         * @see com.quatetix.mscope.ems.imaging.virtual.VirtualImage#getFormat()
         */
        @Override
        public String getFormat() throws MScopeException {
            return VirtualImageUtils.ImageType.HAMAMATSU.getFormat();
        }

        /**
         * @see com.quatetix.mscope.ems.imaging.virtual.VirtualImage#getManufacturer()
         */
        @Override
        public String getManufacturer() throws MScopeException {
            return VirtualImageUtils.ImageType.HAMAMATSU.getManufacturer();
        }

        /* (non-Javadoc)
         * @see com.quatetix.mscope.ems.imaging.virtual.VirtualImage#getDescription(boolean)
         */
        @Override
        public String getDescription(final boolean verbose) throws MScopeException, IOException {
            return "Hamamatsu Macro Image";
        }

        @Override
        public int getLayerCount(final int imageNumber) {
            return 1;
        }

        @Override
        public VirtualImageLayer getLayer(final VirtualImageLayerId virtualImageLayerId) throws IOException, LevelIndexException {
            // Any id other than image 0, layer 0 is rejected with LevelIndexException.
            if (virtualImageLayerId.getImageId() == 0 && virtualImageLayerId.getLayerId() == 0) {
                return this.theLayer;
            }

            throw new LevelIndexException("Invalid layer number: " + virtualImageLayerId.getLayerId());

        }
    }

    @Override
    protected void addLayersToImage(final PhysicalImageImpl image) {
        try {
            // One physical layer is built for each distinct magnification, always on image 0.
            // Layers already present in the image are skipped, so repeated calls do not add
            // duplicates.
            for (int i = 0; i < apparentMagnificationList.size(); i++) {
                final PhysicalLayerImpl physicalLayer = createPhysicalLayer(0, i);
                if (!PhysicalSlideUtils.hasLayer(image, physicalLayer)) {
                    physicalLayer.setAlphaColour(alphaColour);
                    image.addLayer(physicalLayer);
                }
            }
        } catch (final Exception e) {
            // Checked exceptions are rethrown unchecked, because the overridden method does not
            // declare them.
            throw new RuntimeException(e);
        }

    }

    public void setDescription(final String description) {
        this.description = description;
        // createPhysicalImage reads this field, and unsetPhysicalSlide runs after every change to
        // it.
        unsetPhysicalSlide();
    }

    public void setImageType(final ImageType imageType) {
        this.imageType = imageType;
        // The image type also selects between the default and the custom physical image in
        // createPhysicalImage, and unsetPhysicalSlide runs after every change to it.
        unsetPhysicalSlide();
    }

    @Override
    protected PhysicalImageImpl createPhysicalImage(final int imageNumber) {
        // The superclass image is used only while the description is empty and the type is still
        // the default bright-field. Any other combination builds an image carrying the type, the
        // description and the emission wavelength from directory 0.
        if (StringUtils.isEmpty(description) && imageType == ImageType.HR_BRIGHT_FIELD) {
            return super.createPhysicalImage(imageNumber);
        } else {
            return new PhysicalImageImpl(imageType, description, emissionWavelength);
        }
    }

    @Override
    public PhysicalLayer getPhysicalLayer(final PhysicalLayerId physicalLayerId) throws LevelIndexException {
        return super.getPhysicalLayer(physicalLayerId);
    }

    @Override
    protected void setSingleNativeLayer() {
        super.setSingleNativeLayer();
        // Only the first magnification recorded is kept, so later getLayerNumber calls number new
        // magnifications starting from 1.
        Float bottomMag = apparentMagnificationList.get(0);
        apparentMagnificationList.clear();
        apparentMagnificationList.add(bottomMag);
    }

    /**
     * Get layer number from the apparent magnification.
     * @param appMag apparent magnification of the layer
     * @return layer number
     */
    @Override
    protected int getLayerNumber(final float appMag) {
        // An unknown magnification is appended and gets the next index. For example, with [40, 20,
        // 10], a query for 5 returns 3 and the list grows to four entries.
        int layerNumber = apparentMagnificationList.indexOf(appMag);
        if (layerNumber < 0) {
            layerNumber = apparentMagnificationList.size();
            apparentMagnificationList.add(appMag);
        }
        return layerNumber;
    }

    @Override
    public void close() throws IOException {
        // The macro image, which may be null, is closed before the superclass releases its own
        // resources.
        IOUtil.quietlyClose(macroImage);
        super.close();
    }
}
