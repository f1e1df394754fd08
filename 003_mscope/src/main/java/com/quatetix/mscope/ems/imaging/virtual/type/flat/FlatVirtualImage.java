/*
 * Reads a single-image file from disk and serves it as a pyramidal virtual image whose full-size
 * layer and only tile are the object itself. open() reads only the header dimensions. If those
 * exceed 640x480 and the decoder's target estimate differs from them, a reduced
 * ProportionalFlatLayer is added as layer 1. Full pixels are decoded lazily through getImage,
 * while the reduced layer decodes straight to the target size (or scales the full image if it is
 * already in memory) and writes JPEG. setSlideFile must be called before open; close releases the
 * reduced layer and the decoded pixels.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.flat;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.decoding.ImageDecoder;
import com.quatetix.mscope.imaging.decoding.MemoryCheckUtil;
import com.quatetix.mscope.imaging.decoding.TargetSize;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalImageImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * This class can be used to read and manage flat image file formats, such as bmp, jpeg and gif, with
 * java.
 * It must be subclassed by specific format implementations.
 */
public abstract class FlatVirtualImage extends AbstractPyramidalVirtualImage implements VirtualImageLayer, VirtualImageTile, FileSlide {
    private static final Logger LOGGER = Logger.getLogger( FlatVirtualImage.class );

    /**
     * Bounds for the full-size layer: when either is exceeded, open asks the decoder for a reduced
     * target size, and the reduced layer decodes to that size.
     */
    private static final int LAYER_THRESHOLD_WIDTH = 640;
    private static final int LAYER_THRESHOLD_HEIGHT = 480;

    /**
     * Must be set through setSlideFile before open; every size, date, name and byte read depends
     * on it.
     */
    protected File slideFile;

    /**
     * Full decoded pixels, null until readImage runs; close flushes and clears them, and the
     * reduced layer scales from them when they are present.
     */
    protected BufferedImage image;

    /**
     * Layer 1 when non-null; its presence decides getLayerCount, which physical layers are added
     * and which ids getLayer accepts.
     */
    private ProportionalFlatLayer generatedLayer = null;

    @Override
    public String getDescription( boolean verbose ) throws MScopeException, IOException {
        String description = "Flat virtual image " + getFormat();
        // Size and path are added only in verbose mode and only once pixels have been decoded;
        // before that, both modes give the short text.
        if ( image != null ) {
            if ( !verbose ) {
                return description;
            }
            return description + " - " + image.getWidth() + " X " + image.getHeight() + " : " + slideFile.getAbsolutePath();
        }
        return description;
    }

    @Override
    public void open() throws MScopeException, IOException {
        super.open();

        // With pixels already decoded, no header read happens and no new reduced layer is made.
        if ( image != null ) {
            return;
        }

        if ( !slideFile.exists()) {
            throw new FileNotFoundException("File: \"" + slideFile.getAbsolutePath() + "\" can not be found");
        }

        // Sets width and height from the file header; the threshold test below depends on them.
        initializeImageProperties();
        // E.g. a 2000x1500 file exceeds both bounds and gets an estimate, while a file of 640x480
        // or smaller never gets a reduced layer; an estimate equal to the full size adds none
        // either.
        if ( width > LAYER_THRESHOLD_WIDTH || height > LAYER_THRESHOLD_HEIGHT ) {
            TargetSize estimate = ImageDecoder.getImageTargetDimensions( slideFile, width, height, LAYER_THRESHOLD_WIDTH, LAYER_THRESHOLD_HEIGHT );
            if ( estimate.getWidth() != width || estimate.getHeight() != height ) {
                generatedLayer = new ProportionalFlatLayer(this, estimate.getWidth(), estimate.getHeight() );
                generatedLayer.open();
            }

        }
    }

    @Override
    public void close() throws IOException {
        // The reduced layer is closed and dropped first, so a later open can build it again;
        // super.close runs last.
        if ( generatedLayer != null ) {
            generatedLayer.close();
            generatedLayer = null;
        }

        if ( image != null ) {
            image.flush();
            image = null;
        }

        super.close();
    }

    protected void initializeImageProperties() throws IOException, MScopeException {
        try {
            // Only the dimensions are read here; decoding the pixels is left to readImage.
            Dimension dimensions = ImageDecoder.getImageDimensions( slideFile );
            format( dimensions.width, dimensions.height );

        } catch ( IOException ioe ) {

            LOGGER.error( "Error opening " + getFormat() + " file: " + slideFile, ioe );
            // I/O failures are logged and rethrown, so open fails with them.
            throw ioe;

        } catch ( Exception ex ) {
            // Any other decoder failure is only logged, and open goes on with whatever width and
            // height were set before.
            LOGGER.warn( "Error when using " + getFormat() +  " driver: " + ex.getMessage());
            if ( LOGGER.isDebugEnabled() ) {
                LOGGER.debug( "Error when using " + getFormat() +  " driver...", ex );
            }
        }
    }

    protected BufferedImage getImage() throws MScopeException, IOException {
        // Decodes on first use and keeps the result; later calls return the same image until close
        // clears it.
        if ( image == null ) {
            readImage();
        }
        return image;
    }

	protected void readImage() throws IOException, MScopeException {
        // Checks the memory needed for the header-sized image before the full decode starts.
        MemoryCheckUtil.ensureMinimumMemoryForDecoding( getFormat(), width, height );
        image = ImageDecoder.decode( slideFile );

        // Change the width and height as the file may not actually have the correct values in the header.
        format( image.getWidth(), image.getHeight() );
	}

    @Override
    protected void addLayersToImage(PhysicalImageImpl image) {
        // Layer 0 is the full image at the effective magnification with a scale of 1.0, marked
        // native.
        image.addLayer( new PhysicalLayerImpl(new PixelDimension( width, height ), new PixelDimension( width, height ), getEffectiveMagnification(), 1.0, getMicronsPerPixel(), true ) );
        if ( hasGeneratedLayer() ) {
            int glWidth = generatedLayer.getWidth();
            int glHeight = generatedLayer.getHeight();

            // E.g. 2000x1500 reduced to 640x480 gives 3.125 on both axes; at magnification 20 and
            // 0.5 microns per pixel the reduced layer gets 6.4, scale 0.32 and 1.5625 microns per
            // pixel.
            double xFactor = (double)width / glWidth;
            double yFactor = (double)height / glHeight;
            // Average of the horizontal and vertical scale factors
            double factor = ( xFactor + yFactor ) / 2.0;
            // The one averaged factor divides magnification and scale and multiplies microns per
            // pixel; the reduced layer is marked non-native.
            image.addLayer( new PhysicalLayerImpl(new PixelDimension( glWidth, glHeight ), new PixelDimension( glWidth, glHeight ), getEffectiveMagnification() / factor, 1.0 / factor, getMicronsPerPixel() * factor, false ) );
        }
    }

    @Override
    public int getLayerCount(int imageNumber) {
        // Ignores imageNumber; there are two layers only when open created a reduced layer.
        if ( hasGeneratedLayer() ) {
            return 2;
        }
        return 1;
    }

    @Override
    protected boolean isNativeLayer(int imageNumber, int layerNumber) {
        // Only the full-size layer 0 is native; the reduced layer 1 is not.
        return layerNumber == 0;
    }

    private boolean hasGeneratedLayer() {
        return generatedLayer != null;
    }

    @Override
    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws IOException, LevelIndexException, MScopeException {
        // Layer 0 is this object itself, since it also implements VirtualImageLayer; the image id
        // is not checked.
        if ( virtualImageLayerId.getLayerId() == 0 ) {
            return this;
        }

        // Id 1 works only after open has produced a reduced layer; any other id, or 1 without a
        // reduced layer, raises LevelIndexException.
        if ( virtualImageLayerId.getLayerId() == 1 && hasGeneratedLayer() ) {
            return generatedLayer;
        }

        throw new LevelIndexException("Invalid layer specified for " + getFileName() + ", should be #0 or #1: " + virtualImageLayerId);
    }

    /**
     * One shared (-1,-1) location, returned by getAbsoluteLocation both here and in the reduced
     * layer.
     */
    private static final Point POINT = new Point(-1,-1);

    @Override
    public int getTileWidth() throws MScopeException, IOException {
        // The whole image is one tile, so the tile size equals the image size and both offsets are
        // zero.
        return getWidth();
    }

    @Override
    public int getTileHeight() throws MScopeException, IOException {
        return getHeight();
    }

    @Override
    public float getTileOffsetX() throws MScopeException, IOException {
        return 0f;
    }

    @Override
    public float getTileOffsetY() throws MScopeException, IOException {
        return 0f;
    }

    @Override
    public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException, TileIndexException {
        // Only tile (0,0) exists, and it is this object.
        if ( tileId.getXCoordinate() == 0 && tileId.getYCoordinate() == 0 ) {
            return this;
        }
        throw new TileIndexException("Tile index (" + tileId.getXCoordinate() + ", " + tileId.getYCoordinate() + ") out of bounds");
    }

    @Override
    public VirtualImageLayerId getVirtualImageLayerId() {
        return VirtualImageLayerId.createPlain();
    }

    @Override
    public byte[] getImageAsBytes() throws IOException, MScopeException{
        long length = slideFile.length();

        if (length > Integer.MAX_VALUE) {
            LOGGER.warn("Trying to read a file too big: " + slideFile.getAbsolutePath());
        }

        // Reads the entire encoded file into one array sized by getFileSize, with no decoding; the
        // file is closed in finally even when the read fails.
        RandomAccessFile randomAccessFile = new RandomAccessFile(getSlideFile(), "r");

        try {
            byte[] buffer = new byte[(int) getFileSize()];
            randomAccessFile.readFully(buffer);
            return buffer;
        } finally {
            randomAccessFile.close();
        }
    }

    @Override
    public boolean isImageDataCompressed() {
        // The bytes handed out are the encoded file, so they count as compressed and
        // getImageAsBufferedImage refuses them.
        return true;
    }

    @Override
    public BufferedImage getImageAsBufferedImage() throws IOException, MScopeException {
        throw new MScopeException("Only valid for uncompressed image ");
    }

    @Override
    public Point getAbsoluteLocation() {
        return POINT;
    }

    /**
     * Set the file for this image.
     * @param file the file to be used.
     */
    public void setSlideFile( File file ) {
        slideFile = file;
    }


    /**
     * Gets the file that this image is based on.
     *
     * @return The slide's file.
     */
    public File getSlideFile(){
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
        // Storage size is simply the file's size.
        return getFileSize();
    }

    @Override
    public String getExternalReference() {
        return FileSlideUtil.getExternalReference(slideFile);
    }

    public String getFileName() throws MScopeException {
        return FileSlideUtil.getFileName(slideFile);
    }

    /**
     * Default for the base class; each format subclass overrides it with its own type.
     */
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.FLAT.getFormat();
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    /**
     * Reduced copy of the whole image, exposed as layer 1 and as its own single tile, sized by the
     * decoder's estimate from open.
     */
    private static class ProportionalFlatLayer extends AbstractVirtualImageLayer implements VirtualImageTile {
        private final FlatVirtualImage flatVirtualImage;
        /**
         * Estimated target size; if the decoded result differs, a warning is logged and the result
         * is still written.
         */
        private final int width;
        private final int height;

        ProportionalFlatLayer( FlatVirtualImage flatVirtualImage, int width, int height ) {
            this.flatVirtualImage = flatVirtualImage;
            this.width = width;
            this.height = height;
        }

        @Override
        public String getDescription(boolean verbose) throws MScopeException, IOException {
            return flatVirtualImage.getDescription( verbose );
        }

        @Override
        public String getManufacturer() throws MScopeException {
            return VirtualImageUtils.ImageType.FLAT.getManufacturer();
        }

        @Override
        public void writeTileToStream(TileId tileId, OutputStream stream) throws IOException, TileIndexException, MScopeException {
            if ( tileId.getXCoordinate() == 0 && tileId.getYCoordinate() == 0 ) {
                BufferedImage image;

                try {
                    // Reads the owner's field directly rather than getImage, so a file not yet
                    // decoded is decoded straight to the 640x480 target instead of at full size.
                    if ( flatVirtualImage.image == null ) {
                        MemoryCheckUtil.ensureMinimumMemoryForDecoding( flatVirtualImage.getFormat(), flatVirtualImage.getWidth(), flatVirtualImage.getHeight(), LAYER_THRESHOLD_WIDTH, LAYER_THRESHOLD_HEIGHT );
                        BufferedImage decodedImage = ImageDecoder.decodeToTargetSize( flatVirtualImage.getSlideFile(),flatVirtualImage.getFormat(), LAYER_THRESHOLD_WIDTH, LAYER_THRESHOLD_HEIGHT );
                        if ( decodedImage != null ) {

                            // Images that are not 8 bits per component are redrawn onto an RGB image over a white background
                            ColorModel cm = decodedImage.getColorModel();
                            // E.g. a 1-bit bilevel image has pixel size 1 against 1x8 and is
                            // redrawn, while 24-bit RGB (24 = 3x8) is kept as decoded.
                            if (cm.getPixelSize() != cm.getNumComponents() * 8) {
                                BufferedImage normalizedImage = new BufferedImage(decodedImage.getWidth(), decodedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
                                Graphics2D g2d = normalizedImage.createGraphics();
                                g2d.setColor(Color.WHITE);
                                g2d.fillRect(0, 0, normalizedImage.getWidth(), normalizedImage.getHeight());
                                g2d.drawImage(decodedImage, null, 0, 0);
                                g2d.dispose();
                                image = normalizedImage;
                            } else {
                                image = decodedImage;
                            }
                        } else {
                            LOGGER.warn("Image could not be decoded: " + flatVirtualImage.getFileName());
                            // A failed decode gives a blank image of the estimated size instead of
                            // an error.
                            image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                        }
                    } else {
                        // In this case we already got the decoded image, just need to scale it
                        image = PainterUtil.scaleDown( width, height, flatVirtualImage.image );
                    }
                } catch (Exception e) {
                    // Any decoding or scaling failure is wrapped as MScopeException.
                    throw new MScopeException(e);
                }

                if (image.getHeight() != getHeight() || image.getWidth() != getWidth()) {
                    LOGGER.warn("Decoded image does not match previously estimated size (estimate: " + getWidth() + "x" + getHeight() + ", actual: " + image.getWidth() + "x" + image.getHeight());
                }

                // Alpha is flattened onto white before the JPEG is written.
                if (PainterUtil.hasAlpha(image)) {
                    LOGGER.info("Image has an alpha channel, removing it");
                    image = PainterUtil.getImageWithNoAlpha(image, Color.WHITE);
                }

                // ImageIO returns false when no JPEG writer accepts the image, which is reported
                // as MScopeException.
                if (!ImageIO.write(image, "JPEG", stream)) {
                    throw new MScopeException("415 - UNSUPPORTED MEDIA TYPE");
                }
                stream.flush();
                // The stream is flushed and closed here, so the caller cannot write more to it
                // afterwards.
                stream.close();
            } else {
                throw new TileIndexException("Invalid tile index, only 0,0 is valid" );
            }
        }

        @Override
        public VirtualImageTile getVirtualImageTile(TileId tileId) throws TileIndexException {
            if ( tileId.getXCoordinate() == 0 && tileId.getYCoordinate() == 0 ) {
                return this;
            }
            throw new TileIndexException("Invalid tile index, only 0,0 is valid" );
        }

        @Override
        public byte[] getRawData() throws IOException, MScopeException {
            return getImageAsBytes();
        }

        @Override
        public byte[] getImageAsBytes() throws IOException, MScopeException {
            // Renders tile (0,0) into memory through writeTileToStream, so each call decodes or
            // scales again and returns JPEG bytes.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                writeTileToStream( new TileId( TileSourceId.createPlain(), new TileCoordinate(0,0) ), baos);
            } catch (TileIndexException e) {
                throw new MScopeException("Can't get Image", e);
            }
            return baos.toByteArray();
        }

        @Override
        public boolean isImageDataCompressed() {
            // The bytes returned are JPEG, so uncompressed access is refused.
            return true;
        }

        @Override
        public BufferedImage getImageAsBufferedImage() throws IOException, MScopeException {
            throw new MScopeException("Only valid for uncompressed image ");
        }

        @Override
        public Point getAbsoluteLocation() {
            return POINT;
        }

        @Override
        public int getTileHeight() {
            return getHeight();
        }

        @Override
        public int getTileWidth() {
            return getWidth();
        }

        @Override
        public int getWidth() {
            // The estimated target size given by open, not the size of the decoded image.
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }
    }
}
