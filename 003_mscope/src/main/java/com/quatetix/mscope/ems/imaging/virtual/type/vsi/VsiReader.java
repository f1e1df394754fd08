package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.ReferenceGridDimension;
import com.quatetix.mscope.common.media.ReferenceGridLocation;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics.VSISemanticsReader;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics.VsiImageCoordinates;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax.VsiSyntaxReader;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax.VsiVolumeIndex;
import com.quatetix.mscope.ems.imaging.virtual.util.tiff.TIFFUtil;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.server.MutableServerPhysicalSlide;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalImageImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalSlideImpl;
import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalSlide;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Reads VSI files and translates them to {@link ServerPhysicalSlide}
 * representations.
 *
 * <h3>Usage</h3>
 * <pre>
 * // Produces a server-view of the VSI slide.
 * VsiReader.Output output = VsiReader.read(vsiFile);
 * </pre>
 */
public class VsiReader {

    /**
     * The data output from the VSI reader corresponding to the contents of the
     * analyzed VSI file.
     */
    public static class Output {

        /**
         * The slide image structure as formed by the reader
         */
        private VSISubImageSet vsiImageSet;

        /**
         * Physical slide representation of the VSI file
         */
        private ServerPhysicalSlide physicalSlide;

        /**
         * Map of physical slide layers mapped to raw image layers.
         */
        private Map<PhysicalLayer, VirtualImageLayer> layers;

        public Output(
                VSISubImageSet vsiImageSet,
                ServerPhysicalSlide physicalSlide,
                Map<PhysicalLayer, VirtualImageLayer> layers) {
            this.vsiImageSet = vsiImageSet;
            this.physicalSlide = physicalSlide;
            this.layers = layers;
        }

        /**
         * Returns the raw interpretation of the VSI stack structure
         *
         * @return the raw interpretation of the VSI stack structure
         */
        public VSISubImageSet getVsiImageSet() {
            return vsiImageSet;
        }

        /**
         * @return the physical slide representation of the VSI slide.
         */
        public ServerPhysicalSlide getPhysicalSlide() {
            return physicalSlide;
        }

        /**
         * @return the physical layers of the VSI slide mapped to the original
         * image layers.
         */
        public Map<PhysicalLayer, VirtualImageLayer> getLayers() {
            // Make sure the layers don't get modified
            return Collections.<PhysicalLayer, VirtualImageLayer>unmodifiableMap(layers);
        }

        @Override
        public String toString() {
            return "Output {"
                    + "vsiImageSet: " + vsiImageSet
                    + ", physicalSlide: " + physicalSlide
                    + ", layers: " + layers
                    + '}';
        }

    }

    /**
     * Reads Olympus VSI files to create a ServerPhysicalSlide representation of
     * the VSI slide contents.
     *
     * @param vsiFile the VSI file to read
     * @return the ServerPhysicalSlide information as well as the raw
     * interpretation of the VSI contents.
     * @throws MScopeException when format errors occur
     * @throws IOException when an I/O exception occurs
     */
    public static Output read(File vsiFile) throws MScopeException, IOException {

        // The keys are the PhysicalLayerImpl objects added to the slide below, so a layer taken
        // from the returned slide finds its raw counterpart.
        Map<PhysicalLayer, VirtualImageLayer> layers = new HashMap<>();

        // Open the VSI file as a seekable stream
        SeekableStream inputStream = new FileSeekableStream(vsiFile);

        // Read the TIFF IFDs and the syntax of the VSI file
        VsiVolumeIndex index;
        try {
            TIFFIfd[] ifds = TIFFUtil.readTIFFDirectories(inputStream);
            index = new VsiSyntaxReader(inputStream, ifds)
                    .read();
        } finally {
            inputStream.close();
        }

        // Read the semantics of the VSI file
        VSISubImageSet subImages = new VSISemanticsReader(vsiFile, index)
                .read();

        // The overview, if present, comes first, then each high-res scan in reader order. Images
        // are added to the slide in this same order.
        List<VSISubImage> images = new LinkedList<>();
        if (subImages.getOverview() != null) {
            images.add(subImages.getOverview());
        }

        // minMpp ends up as the finest resolution over all images. With no overview it starts at
        // Double.MAX_VALUE, so the first scan sets it.
        double minMpp = subImages.getOverview() != null ? subImages.getOverview()
                .getMicronsPerPixel() : Double.MAX_VALUE;
        for (VSIHighResScan hrs : subImages.getHighResScans()) {
            images.add(hrs.getScan());
            minMpp = Math.min(hrs.getScan().getMicronsPerPixel(), minMpp);
        }

        // The slide's pixel size, grid location and physical size all come from the maximum
        // coordinates across the sub-images.
        VsiImageCoordinates slideCoords = subImages.getMaximumCoordinates();
        MutableServerPhysicalSlide slide = new PhysicalSlideImpl(
                MagnificationType.OPTICAL,
                ZLevelType.DEFAULT,
                new PixelDimension(
                        slideCoords.getWidth(),
                        slideCoords.getHeight()),
                new ReferenceGridLocation(
                        slideCoords.getXPosition(),
                        slideCoords.getYPosition()),
                new ReferenceGridDimension(
                        slideCoords.getPhysicalWidth(),
                        slideCoords.getPhysicalHeight()));

        // Iterate the images and populate the ServerPhysicalSlide
        for (VSISubImage image : images) {

            // Open the native component
            image.open();

            // Below, stack number 1 is taken as the overview, and every other stack becomes a
            // high-res bright-field image.
            VsiImageCoordinates imgCoords = image.getCoordinates();

            // Create a ServerPhysicalImage
            ImageType type = image.getStackNumber() == 1
                    ? ImageType.OVERVIEW
                    : ImageType.HR_BRIGHT_FIELD;
            PhysicalImageImpl physicalImage
                    = new PhysicalImageImpl(
                            type,
                            "Stack " + image.getStackNumber(),
                            new ReferenceGridDimension(
                                    imgCoords.getPhysicalWidth(),
                                    imgCoords.getPhysicalHeight()),
                            new ReferenceGridLocation(
                                    imgCoords.getXPosition(),
                                    imgCoords.getYPosition()));

            // Iterate the layers of the ServerPhysicalImage
            for (int l = 0; l < image.getLayerCount(); l++) {

                // Add a PhysicalLayer to ServerPhysicalImage
                VirtualImageLayer layer = image.getLayer(l);

                // Each layer halves the magnification: at 20x, layer 0 is 20, layer 1 is 10 and
                // layer 2 is 5. l must stay below 31 for the shift to yield a positive int.
                double layerMag = image.getMagnification() / (1 << l);
                double layerMpp = layer.getMicronsPerPixel() > 0
                        ? layer.getMicronsPerPixel()
                        : image.getMicronsPerPixel() * (1 << l);

                // The fourth argument is minMpp / layerMpp. It is 1.0 for the finest layer and
                // smaller for coarser ones, e.g. 0.25 / 1.0 = 0.25.
                PhysicalLayerImpl pLayer
                        = new PhysicalLayerImpl(
                                new PixelDimension(layer.getWidth(), layer.getHeight()),
                                new PixelDimension(layer.getTileWidth(), layer.getTileHeight()),
                                layerMag,
                                (minMpp / layerMpp),
                                layerMpp);

                // High resolution images get white as alpha colour when the slide has several images
                if (type == ImageType.HR_BRIGHT_FIELD
                        && images.size() > 1) {
                    // Set only when the slide holds more than one image; a lone high-res scan gets
                    // no alpha colour here.
                    pLayer.setAlphaColour(Color.WHITE);
                }

                // Store the ServerPhysicalLayer and its raw layer counter-part
                physicalImage.addLayer(pLayer);
                // The same pLayer object goes into both the image and the map, which is what ties
                // the two together.
                layers.put(pLayer, layer);
            }

            // Add the image to the slide representation
            slide.addImage(physicalImage);
        }

        // Every sub-image was already opened above, and the caller also calls open() on the
        // returned set.
        return new Output(subImages, slide, layers);
    }
}
