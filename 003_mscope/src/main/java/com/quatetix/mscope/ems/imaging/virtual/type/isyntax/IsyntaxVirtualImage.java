/*
 * Presents an iSyntax slide file as a pyramidal virtual image. Its layers come from a precomputed
 * light version when one is found for the slide file, or else from a single placeholder layer.
 * open() looks up that light version and has IsyntaxXmlParser read the file's XML header into
 * IsyntaxMetaData. It then builds macro and label sub-images from the metadata's embedded image
 * data, builds the layer list and sizes the image from the bottom layer. setSlideFile must be
 * called before open(), and most accessors read metaData or layers, so they need a successful
 * open(); close() releases sub-images and layers and empties the list.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.isyntax;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.IOUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.MScopeDirLightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.util.FileSlideUtil;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalSlideImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class IsyntaxVirtualImage extends AbstractPyramidalVirtualImage implements FileSlide, MultiImageSlide {

    private static final Logger LOGGER = Logger.getLogger(IsyntaxVirtualImage.class);
    /**
     * Description given to each layer built from a light version source layer; the placeholder
     * layer uses the next constant instead.
     */
    private static final String GENERATED_LAYER_DESCRIPTION = "ISYNTAX_ADDITIONAL_LAYER";
    private static final String FAKE_LAYER_DESCRIPTION = "ISYNTAX_FAKE_LAYER";
    /**
     * specified apparent magnification for the level 0 of the image
     */
    private static final int LEVEL_0_APPARENT_MAGNIFICATION = 40;

    /**
     * The light version source, if one is available for this slide
     */
    private LightVersionSource lightVersionSource;
    /**
     * Field bottomLayer
     */
    private IsyntaxLayer bottomLayer;
    /**
     * Field layers
     */
    private final List<IsyntaxLayer> layers = new LinkedList<>();
    /**
     * The source files for this image
     */
    protected File slideFile;
    /**
     * Field isyntaxXmlParser
     */
    private IsyntaxXmlParser isyntaxXmlParser;
    /**
     * Field metaData
     */
    private IsyntaxMetaData metaData = null;
    /**
     * Field macroImage
     */
    private VirtualImage macroImage = null;
    /**
     * Field labelImage
     */
    private VirtualImage labelImage = null;


    /**
     * @see com.quatetix.mscope.ems.imaging.virtual.VirtualImage#open()
     */
    public void open() throws MScopeException, IOException {
        // The parent open runs first; the steps after it read slideFile, so it must already be
        // set.
        super.open();
        try {
            setLightVersionIfAvailable();
            // Metadata is parsed only when absent; close() does not reset metaData, so reopening
            // the same object reuses it and the parser created on the first open.
            if (metaData == null) {
                isyntaxXmlParser = new IsyntaxXmlParser(slideFile);
                metaData = isyntaxXmlParser.readMetaData();
            }
            addSubImages();
            addLayers();
            // Size and resolution come from the bottom layer, so addLayers must have run first.
            // With no light version this is the placeholder's size (the macro image size or a
            // FAKE_TILE_SIZE square) at 1.0 microns per pixel, not the scan's own values.
            format(bottomLayer.getWidth(), bottomLayer.getHeight());
            setMicronsPerPixel(bottomLayer.getMicronsPerPixel());
            setApparentMagnification(LEVEL_0_APPARENT_MAGNIFICATION);

        } catch (final MScopeException | IOException e) {
            // A failure in any step after super.open closes what was built so far, then the MScope
            // or IO exception is rethrown unchanged.
            silentClose();
            throw e;
        } catch (final Exception e) {
            // Other exceptions get the same cleanup and are wrapped in MScopeException. Among them
            // are the UnsupportedOperationException and IllegalArgumentException the parser throws
            // for a non-micrometre unit or an unreadable scale factor.
            silentClose();
            throw new MScopeException(e);
        }
    }

    /**
     * Method addSubImages
     *
     * @throws IOException
     * @throws MScopeException
     */
    private void addSubImages() throws IOException, MScopeException {
        // Each sub-image is built only if the metadata flags it present; its pixels are decoded
        // from the base64 JPEG data the parser stored, so readMetaData must already have run.
        if (metaData.isMacroImagePresent()) {
            macroImage = new IsyntaxSubVirtualImage(isyntaxXmlParser.getBufferedImageFromSecondaryImageType(SubImageType.MACRO), SubImageType.MACRO);
        }
        if (metaData.isLabelImagePresent()) {
            labelImage = new IsyntaxSubVirtualImage(isyntaxXmlParser.getBufferedImageFromSecondaryImageType(SubImageType.LABEL), SubImageType.LABEL);
        }
    }

    /**
     * Method addLayers
     *
     * @throws IOException
     * @throws MScopeException
     */
    private void addLayers() throws IOException, MScopeException {
        double micronsPerPixelX = metaData.getMicronsPerPixelX();
        double micronsPerPixelY = metaData.getMicronsPerPixelY();

        // A light version counts only if its source lists at least one layer; an empty list falls
        // through to the placeholder branch.
        if (hasLightVersion()) {
            List<LightVersionSource.SourceLayer> lightVersionLayers = lightVersionSource.getLayers();
            for (int layerIndex = 0; layerIndex < lightVersionLayers.size(); layerIndex++) {
                IsyntaxGeneratedLayer layer =
                        new IsyntaxGeneratedLayer(new LightVersionVirtualImageLayer(layerIndex, lightVersionLayers.get(layerIndex),
                                GENERATED_LAYER_DESCRIPTION));

                // The first source layer becomes the bottom layer and gets the mean of the
                // metadata's X and Y resolutions, e.g. 0.25 and 0.26 give 0.255 microns per pixel.
                if (bottomLayer == null) {
                    layer.setMicronsPerPixel((micronsPerPixelX + micronsPerPixelY) / 2.0d);
                    bottomLayer = layer;
                }

                // Each source layer index is treated as one halving of resolution: index 0 keeps
                // the bottom value, and index 3 gives 0.255 * 8 = 2.04 microns per pixel.
                double layerFactor = 1 << layerIndex;

                layer.setMicronsPerPixel(bottomLayer.getMicronsPerPixel() * layerFactor);

                layers.add(layer);
            }
        } else {
            LightVersionSource.SourceLayer fakeSourceLayer;

            // Without a usable light version, one placeholder layer stands in for the pyramid. It
            // is a single tile covering the whole macro image when a macro exists, otherwise a
            // FAKE_TILE_SIZE square from the default provider.
            if (macroImage != null) {
                // The macro JPEG is decoded again here rather than taken from macroImage. The
                // parser returns null if decoding fails, and then the getWidth call below throws
                // and open() wraps the error.
                BufferedImage biMacroImage = isyntaxXmlParser.getBufferedImageFromSecondaryImageType(SubImageType.MACRO);
                int macroImageWidth = biMacroImage.getWidth();
                int macroImageHeight = biMacroImage.getHeight();
                IsyntaxFakeTileProvider isyntaxFakeTileProvider = new IsyntaxFakeTileProvider(biMacroImage);
                fakeSourceLayer = new LightVersionSource.SourceLayer(0, 1, macroImageWidth, macroImageHeight, macroImageWidth, macroImageHeight, isyntaxFakeTileProvider);
            } else {
                IsyntaxFakeTileProvider isyntaxFakeTileProvider = new IsyntaxFakeTileProvider();
                fakeSourceLayer = new LightVersionSource.SourceLayer(0, 1, IsyntaxFakeTileProvider.FAKE_TILE_SIZE, IsyntaxFakeTileProvider.FAKE_TILE_SIZE,
                        IsyntaxFakeTileProvider.FAKE_TILE_SIZE, IsyntaxFakeTileProvider.FAKE_TILE_SIZE, isyntaxFakeTileProvider);
            }
            LightVersionVirtualImageLayer fakeLightVersionVirtualImageLayer = new LightVersionVirtualImageLayer(0, fakeSourceLayer, FAKE_LAYER_DESCRIPTION);
            IsyntaxGeneratedLayer fakelayer = new IsyntaxGeneratedLayer(fakeLightVersionVirtualImageLayer);
            // The placeholder gets a fixed 1.0 microns per pixel whatever the metadata says, and
            // it is both the bottom layer and the only layer.
            fakelayer.setMicronsPerPixel(1.0);
            bottomLayer = fakelayer;
            layers.add(fakelayer);
        }
    }

    /**
     * Method setLightVersionIfAvailable
     *
     */
    private void setLightVersionIfAvailable() throws IOException {
        // The light version is looked up from the slide file path; hasLightVersion treats a null
        // result as no light version.
        File rootPath = getSlideFile();
        lightVersionSource = MScopeDirLightVersionSource.getLightViewerVersionSource(rootPath);
    }

    /**
     * Method hasLightVersion
     *
     * @return boolean
     */
    private boolean hasLightVersion() {
        return (this.lightVersionSource != null) && (this.lightVersionSource.getLayers().size() != 0);
    }

    /**
     * Method silentClose
     */
    private void silentClose() {
        try {
            // Close failures are only logged at debug level, so the exception that triggered
            // cleanup in open() is the one the caller sees.
            close();
        } catch (final Exception e) {
            LOGGER.debug(e);
        }
    }

    /**
     * @see com.quatetix.mscope.ems.imaging.virtual.VirtualImage#close()
     */
    public void close() throws IOException {
        // Sub-images and each open layer are closed with errors swallowed, so one failing resource
        // does not stop the rest from being released. Clearing the list and bottomLayer makes
        // getLayerCount return 0 afterwards.
        IOUtil.quietlyClose(labelImage);
        IOUtil.quietlyClose(macroImage);
        for (IsyntaxLayer layer : layers) {
            if (layer.isOpen()) {
                try {
                    layer.close();
                } catch (final Exception e) {
                    LOGGER.debug(e);
                }
            }
        }
        layers.clear();
        bottomLayer = null;
        super.close();
    }

    /**
     * @see com.quatetix.mscope.ems.imaging.virtual.VirtualImage#getDescription(boolean)
     */
    public String getDescription(boolean verbose) throws MScopeException, IOException {

        if (verbose) {
            StringWriter writer = new StringWriter();
            PrintWriter out = new PrintWriter(writer);

            out.println("iSyntax Image");
            out.println(" width = " + this.width);
            out.println(" height = " + this.height);
            out.println(" number of layers = " + getLayerCount(0));

            if (bottomLayer != null) {
                out.print("\t" + bottomLayer.getDescription(true) + "\n");
            }

            for (VirtualImageLayer layer : layers) {
                out.print("\t" + layer.getDescription(true) + "\n");
            }
            return writer.toString();
        } else {
            return "iSyntax Image, size = " + width + " x " + height + ", " + getLayerCount(0) + " layers";
        }

    }

    /**
     * Method getFormat
     *
     * @return String
     * @throws MScopeException
     */
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.PHILIPS_ISYNTAX.getFormat();
    }

    /**
     * Method getManufacturer
     *
     * @return String
     * @throws MScopeException
     */
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.PHILIPS_ISYNTAX.getManufacturer();
    }

    /**
     * Returns a plain physical slide for the iSyntax slide
     */
    protected PhysicalSlideImpl getPlainPhysicalSlide() {
        PhysicalSlideImpl slide = super.getPlainPhysicalSlide();
        // The background colour is taken from the first layer, so this needs a successful open();
        // on an empty list get(0) throws IndexOutOfBoundsException.
        slide.setBackgroundColour(layers.get(0).getBackgroundColour());
        return slide;
    }

    /**
     * @see com.quatetix.mscope.ems.imaging.virtual.VirtualImage#getLayer(com.quatetix.mscope.ems
     * .imaging.virtual.VirtualImageLayerId)
     */
    protected VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException, IOException, MScopeException {
        // Only image 0 exists, so any other image id, or a layer id at or beyond the list size, is
        // rejected. Layer 0 is the bottom, finest-resolution layer.
        if (virtualImageLayerId.getImageId() != 0 || virtualImageLayerId.getLayerId() >= getLayerCount(0)) {
            throw new LevelIndexException("Layer " + virtualImageLayerId + " is out of bounds");
        }
        return layers.get(virtualImageLayerId.getLayerId());
    }

    /**
     * Method getSlideFile
     *
     * @return File
     * @see com.quatetix.mscope.ems.imaging.virtual.FileSlide#getSlideFile()
     */
    public File getSlideFile() {
        return slideFile;
    }

    /**
     * Method storageSize
     *
     * @return long
     * @throws MScopeException
     * @throws IOException
     */
    public long storageSize() throws MScopeException, IOException {
        // Returns -1 when no slide file is set; otherwise the length in bytes, which File.length
        // reports as 0 for a missing file.
        if (slideFile == null) {
            return -1;
        } else {
            return slideFile.length();
        }
    }

    /**
     * Method getFileName
     *
     * @return String
     * @throws MScopeException
     */
    public String getFileName() throws MScopeException {
        return FileSlideUtil.getFileName(slideFile);
    }

    /**
     * Method getFileSize
     *
     * @return long
     * @throws MScopeException
     */
    public long getFileSize() throws MScopeException {
        return FileSlideUtil.getFileSize(slideFile);
    }

    /**
     * Method getScannedDate
     *
     * @return Date
     * @see com.quatetix.mscope.ems.imaging.virtual.FileSlide#getScannedDate()
     */
    public Date getScannedDate() {
        return FileSlideUtil.getScannedDate(slideFile);
    }

    /**
     * Method getExternalReference
     *
     * @return String
     * @see com.quatetix.mscope.ems.imaging.virtual.FileSlide#getExternalReference()
     */
    public String getExternalReference() {
        return FileSlideUtil.getExternalReference(slideFile);
    }

    /**
     * Method setSlideFile
     *
     * @param file File
     * @see com.quatetix.mscope.ems.imaging.virtual.FileSlide#setSlideFile(File)
     */
    public void setSlideFile(File file) { // implements FileSlide method
        slideFile = file;
    }

    public int getLayerCount(int imageNumber) {
        // The image number is ignored, so every image number reports the size of the single layer
        // list.
        return layers.size();
    }

    @Override
    protected boolean isNativeLayer(int imageNumber, int layerNumber) {
        // Layers count as native exactly when no non-empty light version exists, which is when the
        // single placeholder layer is in use; light-version layers are reported as non-native.
        return (hasLightVersion() ? false : true);
    }

    @Override
    protected PhysicalLayerImpl createPhysicalLayer(int imageNumber, int layerNumber) {
        return super.createPhysicalLayer(imageNumber, layerNumber);
    }

    @Override
    public Collection<SubImageType> getAvailableSecondaryImages() {
        // A new set is built on each call from the metadata flags, so it needs the metadata read
        // by open(); it lists the same sub-images addSubImages created.
        Set<SubImageType> secondaryImages = new HashSet<>();
        if (metaData.isMacroImagePresent()) {
            secondaryImages.add(SubImageType.MACRO);
        }
        if (metaData.isLabelImagePresent()) {
            secondaryImages.add(SubImageType.LABEL);
        }
        return secondaryImages;
    }

    @Override
    public VirtualImage getSecondaryImage(SubImageType identifier) throws IllegalArgumentException, MScopeException {
        VirtualImage secondaryImage;
        switch (identifier) {
            case MACRO:
                // Presence is checked against the metadata rather than the field, so an absent
                // sub-image raises IllegalArgumentException instead of returning null.
                if (!metaData.isMacroImagePresent()) {
                    throw new IllegalArgumentException("No macro subimage present.");
                }
                secondaryImage = macroImage;
                break;
            case LABEL:
                if (!metaData.isLabelImagePresent()) {
                    throw new IllegalArgumentException("No label subimage present.");
                }
                secondaryImage = labelImage;
                break;
            default:
                throw new IllegalArgumentException("Invalid subimage type: " + identifier);
        }
        return secondaryImage;
    }
}
