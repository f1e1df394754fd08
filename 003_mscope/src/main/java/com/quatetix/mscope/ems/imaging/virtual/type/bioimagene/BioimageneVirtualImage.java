/*
 * Reads a tiled TIFF slide and sorts its directories by the ImageDescription tag. Descriptions
 * starting with "level=" become pyramid layers, and ones matching the label pattern become a
 * one-layer secondary image; addLayer ignores any other type. While directories are classified,
 * the XMP tag supplies magnification and microns per pixel for as long as the resolution is still
 * zero. After traversal, each layer is sized by halving per level and gets its own resolution. A
 * static handler lets the multiplexer choose this class when the first directory's XMP matches the
 * magnification pattern.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.bioimagene;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.ems.imaging.virtual.AbstractPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFMultiplexer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTagConstants;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.sun.media.jai.codec.TIFFField;

import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a VirtualImage, which may have an associated macro image.
 */
public class BioimageneVirtualImage extends TIFFVirtualImage implements FileSlide, MultiImageSlide, TIFFMultiplexer.MultiplexableVirtualImage {

    /**
     * Because ".*" is greedy and "." stops at line breaks, this captures the last Magnification
     * value that follows "iScan" on the same line.
     */
    private static final Pattern MAG_MAG_PATTERN 
        = Pattern.compile("iScan.*Magnification=[\"'](\\d+)[\"']");
    /**
     * The capture allows only digits and dots, so ScanRes='0.465' yields the text 0.465, which is
     * later passed to Double.valueOf.
     */
    private static final Pattern MAG_MPP_PATTERN 
        = Pattern.compile("iScan.*ScanRes=[\"']([\\d\\.]+)[\"']");

    /**
     * Anchored at the start and case-insensitive with an optional underscore, so "LabelImage",
     * "Label_Image" and "labelimage" all match.
     */
    private static final Pattern LABEL_IMAGE_TEST_PATTERN 
        = Pattern.compile("^Label_?Image", Pattern.CASE_INSENSITIVE);

    private static final String LAYER_IMAGE_TEST_STRING = "level=";

    /**
     * Set by addLayer for a label directory; a later label directory replaces it.
     */
    private VirtualImage macroImage;

    public BioimageneVirtualImage() {
    }

    @Override
    public void close() throws IOException {
        if (macroImage != null) {
            macroImage.close();
            // Nulling it makes getAvailableSecondaryImages report nothing afterwards and keeps a
            // second close from closing it again.
            macroImage = null;
        }
        super.close();
    }

    @Override
    protected void addLayer(TIFFLayer layer, TIFFDirectory2GB dir, int directoryIndex, int layerType, ParameterBlock pb) {
        // Codes come from getLayerType: 1 goes into the pyramid, while -2 is wrapped as the macro
        // image and kept out of the pyramid.
        if ( layerType == 1 ) {
            super.addLayer(layer, dir, directoryIndex, layerType, pb);
        } else if ( layerType == -2 ) {
            this.macroImage = new SubVirtualImage(layer);
        }
    }

    @Override
    protected int getLayerType(TIFFDirectory2GB dir, int directoryIndex) {
        // XMP is parsed only while the resolution is 0.0, so the first directory that yields a
        // ScanRes stops further parsing.
        if ( getMicronsPerPixel() == 0.0 ) {
            // TIFF tag 700: XMP metadata
            TIFFField field = dir.getField(TIFFTagConstants.XMP);
            if ( field != null ) {
                // Decoded with the platform default charset.
                String input = new String(field.getAsBytes());

                Matcher matcher = MAG_MAG_PATTERN.matcher(input);
                if ( matcher.find() ) {
                    this.setApparentMagnification(Integer.valueOf(matcher.group(1)));
                }
                matcher = MAG_MPP_PATTERN.matcher(input);
                if ( matcher.find() ) {
                    this.setMicronsPerPixel(Double.valueOf(matcher.group(1)));
                }
            }
        }

        // TIFF tag 270: ImageDescription
        TIFFField imageDescriptionField = dir.getField(TIFFTagConstants.ImageDescription);
        if ( imageDescriptionField != null ) {
            String imageDescription = imageDescriptionField.getAsString(0);
            if ( imageDescription != null ) {
                // The label test runs first, so a description matching both tests returns -2.
                Matcher m = LABEL_IMAGE_TEST_PATTERN.matcher(imageDescription);
                if ( m.find() ) {
                  return -2;
                } else if ( imageDescription.startsWith(LAYER_IMAGE_TEST_STRING) ) {
                    return 1;
                }
            }
        }

        // Neither a pyramid layer nor a macro image.
        return 0;
    }

    @Override
    protected void endTIFFDirectoryTraversal() throws MScopeException, IOException {
        // The superclass runs first so that width, height and the layer map are complete before
        // resizing.
        super.endTIFFDirectoryTraversal();

        // Resize layers
        double ppm = this.getMicronsPerPixel();
        int width = this.getWidth();
        int height = this.getHeight();

        int layerNr = 0;
        for (AbstractVirtualImageLayer layer : this.layers.values()) {
            // Layer n is forced to the full size divided by 2^n with integer division, which
            // relies on the map iterating in level order; for example, a width of 10001 gives 2500
            // at layer 2.
            layer.format(width / (1 << layerNr), height / (1 << layerNr));
            double factorX = width / (double) layer.getWidth();
            double factorY = height / (double) layer.getHeight();
            // Scales the base resolution by the mean of the real ratios: with ppm 0.25, 10001/2500
            // = 4.0004 and 8000/2000 = 4 average to 4.0002, giving about 1.00005.
            layer.setMicronsPerPixel(ppm * ((factorX + factorY) / 2));
            layerNr++;
        }
    }

    @Override
    public VirtualImage getSecondaryImage(SubImageType identifier) throws IllegalArgumentException {
        // Any other identifier, or a missing macro, throws an IllegalArgumentException with no
        // message.
        if ( identifier == SubImageType.MACRO && macroImage != null ) {
            return macroImage;
        }

        throw new IllegalArgumentException();
    }

    @Override
    public Collection<SubImageType> getAvailableSecondaryImages() {
        return macroImage != null ? Arrays.asList(new SubImageType[] { SubImageType.MACRO, }) : Collections.<SubImageType>emptyList();
    }

    @Override
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.BIOIMAGENE_TIFF.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.BIOIMAGENE_TIFF.getManufacturer();
    }

    /**
     * Single-image, single-layer wrapper that exposes one layer under the id (0,0).
     */
    public static class SubVirtualImage extends AbstractPyramidalVirtualImage {

        private VirtualImageLayer theLayer;

        public SubVirtualImage(VirtualImageLayer theLayer) {
            this.theLayer = theLayer;
            try {
                // Failures are swallowed, so the image stays unformatted if the layer's size
                // cannot be read.
                this.format(theLayer.getWidth(), theLayer.getHeight());
            } catch (Exception ex) {
            }
        }

        @Override
        public String getFormat() throws MScopeException {
            return VirtualImageUtils.ImageType.BIOIMAGENE_TIFF.getFormat();
        }

        @Override
        public String getManufacturer() throws MScopeException {
            return VirtualImageUtils.ImageType.BIOIMAGENE_TIFF.getManufacturer();
        }

        @Override
        public String getDescription(boolean verbose) throws MScopeException, IOException {
            return "Bioimagene Label Image";
        }

        @Override
        public int getLayerCount(int imageNumber) {
            return 1;
        }

        @Override
        public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws IOException, LevelIndexException {
            if ( virtualImageLayerId.getImageId() == 0 && virtualImageLayerId.getLayerId() == 0 ) {
                return theLayer;
            } else {
                throw new LevelIndexException("Invalid layer number: " + virtualImageLayerId);
            }
        }

    }

    public static final TIFFMultiplexer.MultiplexableVirtualImageHandler BIOIMAGENE_TIFF_MULTIPLEX_HANDLER = new TIFFMultiplexer.AbstractTIFFMultiplexableVirtualImageHandler() {
        @Override
        public boolean canHandle(Iterable<TIFFDirectory2GB> directories) {
            // Only the first directory is inspected; an empty iterable makes iterator().next()
            // throw NoSuchElementException.
            TIFFField xmpField = directories.iterator().next().getField(TIFFTagConstants.XMP);
            if ( xmpField != null ) {
                Matcher m = MAG_MAG_PATTERN.matcher(new String(xmpField.getAsBytes()));
                return m.find();
            } else {
                return false;
            }
        }

        @Override
        protected TIFFVirtualImage createEmptyVirtualImage() {
            return new BioimageneVirtualImage();
        }
    };

}
