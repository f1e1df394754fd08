/*
 * Presents one JPEG2000 file as a pyramidal virtual image. setSlideFile must come first; open()
 * then checks the file and runs a single Kakadu decoder pass that reads the image size, the number
 * of decomposition levels and the XML header. The first header reader that recognises the XML
 * fills in magnification, resolution and info pairs and sets the manufacturer. Layers are built
 * lazily in getLayer, each holding a tile source checked out from LayerTileSourceManager and
 * cached by layer number. close() checks all of them back in. createPhysicalSlide describes one
 * layer per level, each half the size of the one before.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.jpeg2000;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.layer.LayerTileSource;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.layer.LayerTileSourceManager;
import com.quatetix.mscope.ems.imaging.virtual.tilesource.layer.LayerTileSourceSeed;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduDecoder;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduFileDecoder;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduOneShotClient;
import com.quatetix.mscope.imaging.decoding.kakadu.KakaduUnavailableException;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalImageImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalSlideImpl;
import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalSlide;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kdu_jni.KduException;

import org.apache.log4j.Logger;

/**
 * A virtual image implementation for Aperio/Bioimagene JPEG2000 files.
 */
public class JPEG2KVirtualImage extends AbstractPyramidalVirtualImage implements MutableJPEG2KVirtualImage, FileSlide {

    private static final Logger LOGGER = Logger.getLogger(JPEG2KVirtualImage.class);

    /**
     * Every layer reports this 512x512 tile size, whatever the file contains.
     */
    private static final PixelDimension DEFAULT_TILE_SIZE = new PixelDimension(512, 512); // TODO: discover actual tile size
    /**
     * Shared by all instances; order matters because open() applies only the first reader whose
     * matches returns true.
     */
    private static final List<VendorSpecificJ2KHeaderReader> headerReaders = Arrays.asList(new BioImageneHeaderReader(), new AperioHeaderReader());

    private File slideFile;
    private PixelDimension imageSize;
    /**
     * The image has this many plus one resolution layers, numbered 0 to this value.
     */
    private int numberOfDecompLevels;
    /**
     * Indexed by layer number and filled with nulls by open(); a slot holds a Layer only after
     * getLayer first asks for it.
     */
    private ArrayList<Layer> layers;
    /**
     * Kept when the XML is empty or no reader matches.
     */
    private String manufacturer = "not available";

    @Override
    public String getDescription(boolean verbose) {
        return "JP2K Image";
    }

    private class Layer extends AbstractVirtualImageLayer {

        private final LayerTileSource layerTileSource;

        /**
         * Represents a single layer of the slide, backed by a checked-out tile source.
         *
         * @param physicalLayer       the physical layer describing size and tile size
         * @param virtualImageLayerId the layer ID bound to the slide file
         */
        private Layer(final PhysicalLayer physicalLayer, VirtualImageLayerId virtualImageLayerId) {
            // The checked-out source must be returned through destroy(), which close() calls for
            // every cached layer.
            layerTileSource = LayerTileSourceManager.getInstance().checkOut(new LayerTileSourceSeed(virtualImageLayerId, physicalLayer.getRelativeMagnificationIndex()));
            try {
                format(physicalLayer.getLayerSize().getWidth(),
                        physicalLayer.getLayerSize().getHeight());
                setTileWidth(physicalLayer.getTileSize().getWidth());
                setTileHeight(physicalLayer.getTileSize().getHeight());
                // The tile source was seeded with the file-bound ID; the layer's own ID is rebuilt
                // from the physical layer index alone.
                setVirtualImageLayerId(VirtualImageLayerId.createForLayer(physicalLayer.getIndex()));
            } catch (Exception e) {
            }
        }

        @Override
        public void writeTileToStream(TileId tileId, OutputStream stream) throws MScopeException, IOException, TileIndexException {
            // A null tile writes nothing to the stream; it is only logged as a warning.
            VirtualImageTile tile = getVirtualImageTile(tileId);
            if (tile != null) {
                stream.write(tile.getImageAsBytes());
            } else {
                LOGGER.warn("Could not decode " + getDescription(false));
            }
        }

        @Override
        public String getDescription(boolean verbose) throws MScopeException, IOException {
            return "JPEG2K Layer";
        }

        @Override
        public String getManufacturer() throws MScopeException {
            return JPEG2KVirtualImage.this.manufacturer;
        }

        @Override
        public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException, TileIndexException {
            try {
                // Any failure from the tile source surfaces as an MScopeException wrapping the
                // cause.
                return layerTileSource.getTile(tileId.getTileCoordinate());
            } catch (Exception e) {
                throw new MScopeException(e);
            }
        }

        public void destroy() {
            LayerTileSourceManager.getInstance().checkIn(layerTileSource);
        }
    }

    @Override
    public void open() throws MScopeException, IOException {
        super.open();
        if (!slideFile.exists()) {
            throw new FileNotFoundException("File: \"" + slideFile.getAbsolutePath() + "\" can not be found");
        }
        // Read image size, decomposition levels and vendor-specific XML header
        try {
            // The callback's return value is ignored; its results reach the image through fields
            // assigned inside it.
            KakaduFileDecoder.oneShotOperation(slideFile, new KakaduOneShotClient<Object>() {
                @Override
                public Object withKakaduDecoder(KakaduDecoder decoder) throws KduException, KakaduUnavailableException {
                    imageSize = decoder.getImageSize();
                    numberOfDecompLevels = decoder.getNumberOfDecompositionLevels();
                    String xml = decoder.getXmlData();
                    // With no XML, magnification and resolution stay unset and the manufacturer
                    // keeps its default.
                    if (!StringUtils.isEmpty(xml)) {
                        for (VendorSpecificJ2KHeaderReader reader : headerReaders) {
                            if (reader.matches(xml)) {
                                reader.readHeaders(xml, JPEG2KVirtualImage.this);
                                setManufacturer(reader.getManufacturerName());
                                // Stops after one reader, so the BioImagene reader, listed first,
                                // wins if both would match.
                                break;
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (KakaduUnavailableException kue) {
            LOGGER.error("Error while opening JPEG2000 image, Kakadu libraries are not available", kue);
            throw new MScopeException(kue);
        } catch (Exception e) {
            // Other exceptions are logged, and open() goes on with whatever the callback had
            // already set; without the image size there is nothing to open.
            LOGGER.error("Error while opening JPEG2000 image", e);
            // For example, a NumberFormatException from readHeaders after getImageSize returned
            // lets open() go on with partial metadata. A null size means the failure came before
            // the size was read.
            if (imageSize == null) {
                throw new MScopeException(e);
            }
        } catch (UnsatisfiedLinkError ule) {
            LOGGER.error("Error while opening JPEG2000 image, Kakadu libraries are not available", ule);
            throw new MScopeException();
        }
        format(imageSize.getWidth(), imageSize.getHeight());
        // With 3 decomposition levels this makes 4 null slots, indices 0 to 3, matching the bound
        // checked in getLayer.
        layers = new ArrayList<>(numberOfDecompLevels + 1);
        for (int l = 0; l <= numberOfDecompLevels; l++) {
            layers.add(null);
        }
    }

    @Override
    public void close() throws IOException {
        // layers is null if open() never ran or threw before building the list.
        if (layers != null) {
            for (Layer layer : layers) {
                if (layer != null) {
                    layer.destroy();
                }
            }
        }
        super.close();
    }

    @Override
    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException {
        int layerNumber = virtualImageLayerId.getLayerId();
        // With 3 levels, id 4 is rejected with a message saying the image has 4 layers.
        if (layerNumber > numberOfDecompLevels) {
            throw new LevelIndexException("Invalid layer index " + layerNumber + ", this image has " + (numberOfDecompLevels + 1) + " layers");
        }
        if (layers.get(layerNumber) != null) {
            return layers.get(layerNumber);
        }
        // Binds the ID to the slide file's absolute path before it seeds the layer's tile source.
        virtualImageLayerId = VirtualImageLayerId.createForIdAndSlideFile(virtualImageLayerId, getSlideFile().getAbsolutePath());
        Layer imageLayer = new Layer(getPhysicalLayer(virtualImageLayerId.asPhysicalLayerId()), virtualImageLayerId);
        // Caching here means later calls reuse the same checked-out tile source, and close() finds
        // it to check it in.
        layers.set(layerNumber, imageLayer);
        return imageLayer;
    }

    @Override
    public int getLayerCount(int imageNumber) {
        // Always reads image 0 of the physical slide, whatever imageNumber is passed.
        return getPhysicalSlide().getImage(0).getLayerCount();
    }

    @Override
    public void setSlideFile(File file) {
        this.slideFile = file;
    }

    @Override
    public File getSlideFile() {
        return slideFile;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturerName) {
        manufacturer = manufacturerName;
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
        // Storage size is simply the size of the single slide file.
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
    public String getFormat() {
        return VirtualImageUtils.ImageType.JPEG2K.getFormat();
    }

    @Override
    public String getImageFileName() {
        // Requires setSlideFile to have been called; the header readers use this name in their log
        // messages.
        return slideFile.getName();
    }

    /**
     * Creates a physical slide with one layer per decomposition level, each layer half the size of the previous one.
     */
    @Override
    protected ServerPhysicalSlide createPhysicalSlide() {
        final double magnification = getEffectiveMagnification();
        final double mpp = getMicronsPerPixel();
        final PhysicalSlideImpl slide = new PhysicalSlideImpl(getMagnificationType(), getZLevelType(), imageSize);
        final PhysicalImageImpl image = new PhysicalImageImpl();
        slide.addImage(image);
        for (int i = 0; i < numberOfDecompLevels + 1; i++) {
            // Level i is 2^i times coarser. With magnification 20, 0.5 microns per pixel and i =
            // 2, the factor is 4, zoom 5, microns 2.0 and relative scale 0.25.
            final double factor = 1 << i;
            final double zoom = magnification / factor;
            final double microns = mpp * factor;
            // Halves the full image size i times, so level 0 keeps the full size.
            final PixelDimension layerSize = imageSize.scaleToHalfNTimes(i);
            final PhysicalLayerImpl layer = new PhysicalLayerImpl(layerSize, DEFAULT_TILE_SIZE, zoom, 1.0 / (1 << i), microns);
            image.addLayer(layer);
        }
        return slide;
    }
}
