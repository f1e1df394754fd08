/*
 * Reads Leica SCN slides, which are TIFF files whose first directory carries an XML description of
 * the collection. During TIFF traversal, getLayerType on directory 0 parses that XML and builds
 * leicaImages, one entry per image channel, and records name/value metadata. Each later addLayer
 * call matches its directory index against those entries and stores the layer under an image,
 * resolution and z-level id. endTIFFDirectoryTraversal then sets magnification, microns per pixel
 * and overall pixel size from the extremes collected while parsing. The XML must therefore be
 * parsed before any layer is added; while leicaImages is empty, counts, z levels and the physical
 * slide fall back to the base class.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.leica;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.ReferenceGridDimension;
import com.quatetix.mscope.common.media.ReferenceGridLocation;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.ems.imaging.virtual.AbstractVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.sax.LeicaScnMultiplexHandler;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Channel;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Dimension;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Image;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Metadata;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.ScanSettings;
import com.quatetix.mscope.ems.imaging.virtual.type.leica.types.Scn;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionSource;
import com.quatetix.mscope.ems.imaging.virtual.type.lightversion.LightVersionVirtualImageLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFTagConstants;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalImageImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalSlideImpl;
import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalSlide;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.awt.image.renderable.ParameterBlock;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

@SuppressWarnings("UnusedDeclaration")
public class SCNVirtualImage extends TIFFVirtualImage {
    private static final Logger LOGGER = Logger.getLogger(SCNVirtualImage.class);

    /**
     * Filled in parse order, so each entry's position equals its id, which is the index
     * getLayerCount and getZLevels use.
     */
    private final List<LeicaImage> leicaImages = new LinkedList<LeicaImage>();
    /**
     * Sentinel starting values that the first parsed image replaces; they are folded together
     * across every image and channel.
     */
    private double maxMag = -1;
    private double minMpp = Double.MAX_VALUE;
    private int refOffsetX = Integer.MAX_VALUE;
    private int refOffsetY = Integer.MAX_VALUE;
    private int refWidth = -1;
    private int refHeight = -1;

    @Override
    protected void addLightVersionLayers() throws MScopeException, IOException {
        // Existing layers are closed and every map is emptied, so only the light-version layers
        // remain; with leicaImages cleared, getLayerCount falls back to the plain layer count.
        for (AbstractVirtualImageLayer layer : layers.values()) layer.close();
        layers.clear();
        leicaImages.clear();
        for (LightVersionSource.SourceLayer sourceLayer : lightVersionSource.getLayers()) {
            int sourceLayerNumber = sourceLayer.getLayerNumber();
            // Scales the base resolution by the size ratio: a full width of 40,000 px over a
            // source width of 10,000 px gives factor 4, so that layer gets four times the base
            // microns per pixel.
            double layerFactor = (double) getWidth() / sourceLayer.getWidth();
            LightVersionVirtualImageLayer layer = new LightVersionVirtualImageLayer(sourceLayerNumber, sourceLayer, "TIFF Dynamic Layer");
            layer.setMicronsPerPixel(getMicronsPerPixel() * layerFactor);
            layers.put(layer.getVirtualImageLayerId(), layer);
        }
    }

    @Override
    protected int getLayerType(TIFFDirectory2GB dir, int directoryIndex) {
        // Only the first directory holds the SCN XML, so the collection is parsed once, before any
        // later directory reaches addLayer.
        if (directoryIndex == 0) {
            try {
                // tag 270 is the TIFF ImageDescription field holding the SCN XML
                Scn scn = parseXmlDescriptionData(dir.getField(TIFFTagConstants.ImageDescription).getAsString(0));
                // Must run before the metadata below and before addLayer, which looks up each
                // directory in the images built here.
                populateLeicaImages(scn);
                addNameValuePair("UUID", scn.getUUID());
                addNameValuePair("Collection Name", scn.getCollection().getName());
                addNameValuePair("Collection UUID", scn.getCollection().getUUID());
                addNameValuePair("OCR", scn.getCollection().getOCR());
                // Device and creation details are taken from the first image of the collection
                // only.
                addNameValuePair("Model", CollectionUtil.getFirstItem(scn.getCollection().getImages()).getDevice().getModel());
                addNameValuePair("Model Version", CollectionUtil.getFirstItem(scn.getCollection().getImages()).getDevice().getVersion());
                addNameValuePair("Creation Date", (CollectionUtil.getFirstItem(scn.getCollection().getImages()).getCreationDate()));
                for (Metadata metadata : scn.getCollection().getMetadata()) {
                    addNameValuePair(metadata.getName(), metadata.getValue());
                }
            } catch (Exception e) {
                LOGGER.error("Could not parse XML description data.", e);
                // Missing or partial SCN data would leave wrong sizes and layers, so open() fails.
                throw new RuntimeException(e);
            }
        }
        return super.getLayerType(dir, directoryIndex);
    }

    @Override
    protected void addLayer(TIFFLayer layer, TIFFDirectory2GB dir, int directoryIndex, int layerType, ParameterBlock pb) {
        LeicaImage leicaImage = null;
        LeicaLayer leicaLayer = null;

        // Scans every layer of every image for the one whose IFD equals this directory index; the
        // first match ends both loops.
        outer:
        for (LeicaImage i : leicaImages) {
            for (LeicaLayer l : i) {
                if (l.getIfd() == directoryIndex) {
                    leicaImage = i;
                    leicaLayer = l;
                    break outer;
                }
            }
        }
        // A directory with no matching dimension in the XML is never put into the layer map.
        if (leicaLayer != null) {
            // Rescales the image's base scale by its width ratio: image mpp 0.5 with width 40,000
            // px and layer width 10,000 px gives 2.0 µm per pixel.
            layer.setMicronsPerPixel(leicaImage.getMpp() *
                    ((double) leicaImage.getWidth() / leicaLayer.getWidth()));
            layers.put(VirtualImageLayerId.createForImageAndLayerAndZlevel(leicaImage.getId(), leicaLayer.getR(), leicaLayer.getZ()), layer);
        }
    }

    @Override
    public int getLayerCount(int imageNumber) {
        // The image number is used as a list index, so a value outside the list makes list.get
        // throw IndexOutOfBoundsException.
        if (!leicaImages.isEmpty()) {
            return leicaImages.get(imageNumber).getLayerCount();
        } else if (imageNumber == 0) {
            // no Leica image information available, use the plain layers
            return layers.size();
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public VirtualImageLayer getLayer(VirtualImageLayerId virtualImageLayerId) throws LevelIndexException {
        return layers.get(virtualImageLayerId);
    }

    @Override
    protected void endTIFFDirectoryTraversal() throws MScopeException, IOException {
        // Magnification comes from the highest objective across all images, and microns per pixel
        // from the finest image scale.
        setApparentMagnification((int) Math.round(maxMag));
        setMicronsPerPixel(minMpp);
        // Overall pixel size is the physical reference extent, converted to microns, divided by
        // the finest scale: 25,000,000 nm gives 25,000 µm, and at 0.25 µm per pixel that is
        // 100,000 px, rounded up.
        format((int) Math.ceil(n2m(refWidth) / minMpp), (int) Math.ceil(n2m(refHeight) / minMpp));
    }

    @Override
    public String getFormat() throws MScopeException {
        return VirtualImageUtils.ImageType.LEICA.getFormat();
    }

    @Override
    public String getManufacturer() throws MScopeException {
        return VirtualImageUtils.ImageType.LEICA.getManufacturer();
    }

    @Override
    protected boolean isNativeLayer(int imageNumber, int layerNumber) {
        // Every layer in an SCN file is treated as stored in the file rather than computed.
        return true;
    }

    @Override
    public VirtualImageTile getTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException {
        TileSourceId sourceId = tileId.getTileSourceId();
        // The layer is looked up by an id built from the tile's source, so the tile id must carry
        // the same image, resolution and z-level keys that addLayer used.
        return getLayer(new VirtualImageLayerId(sourceId)).getVirtualImageTile(tileId);
    }

    private Scn parseXmlDescriptionData(final String xmlDescriptionData) throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setNamespaceAware(false);
        // These settings turn off external entities and loading of external DTDs, so parsing works
        // only from the embedded string.
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        SAXParser sp = spf.newSAXParser();
        LeicaScnMultiplexHandler handler = new LeicaScnMultiplexHandler();
        // Leading whitespace is trimmed because an XML declaration has to be the first thing in
        // the document.
        sp.parse(new InputSource(new StringReader(xmlDescriptionData.trim())), handler);
        return handler.getScn();
    }

    private void populateLeicaImages(Scn scn) throws Exception {
        int imageIndex = 0;
        for (Image image : scn.getCollection().getImages()) {
            // The highest channel index decides how many LeicaImage entries this image produces: c
            // values 0 to 2 give three.
            int cMax = 0;
            for (Dimension dimension : image.getPixels().getDimensions()) {
                cMax = Math.max(dimension.getC(), cMax);
            }
            LeicaImage[] images = new LeicaImage[cMax + 1];
            // The objective text is parsed as a number; a non-numeric value throws, and
            // getLayerType turns that into a RuntimeException.
            double mag = Double.valueOf(image.getScanSettings().getObjective());

            for (int i = 0; i <= cMax; i++) {
                Channel channel = null;
                for (Channel c : image.getScanSettings().getChannels()) {
                    if (c.getIndex() == i) {
                        channel = c;
                        break;
                    }
                }
                String name;
                // The channel name is appended only when the image has more than one channel, so
                // single-channel images keep their plain name.
                if (cMax > 0 && channel != null) {
                    name = image.getName() + " " + channel.getName();
                } else {
                    name = image.getName();
                }

                // The counter runs across all images and channels, which keeps each id equal to
                // the entry's later position in leicaImages.
                images[i] = new LeicaImage(imageIndex++,
                        name,
                        mag, image.getPixels().getSizeX(),
                        image.getPixels().getSizeY(),
                        image.getView().getOffsetX(),
                        image.getView().getOffsetY(),
                        image.getView().getSizeX(),
                        image.getView().getSizeY(),
                        image.getScanSettings().getIlluminationSource() == ScanSettings.IlluminationSource.FLUORESCENCE,
                        channel != null ? channel.getRgb() : 0xFFFFFF);
            }
            maxMag = Math.max(mag, maxMag);
            // Only channel 0 is measured, since every channel of an image is built with the same
            // pixel and physical sizes.
            minMpp = Math.min(images[0].getMpp(), minMpp);

            for (Dimension dimension : image.getPixels().getDimensions()) {
                // Each dimension goes to the entry of its own channel, which records its IFD,
                // resolution, z level and pixel size.
                images[dimension.getC()].addLayer(new LeicaLayer(dimension.getIfd(),
                        dimension.getR(),
                        dimension.getZ(),
                        dimension.getSizeX(),
                        dimension.getSizeY()));
            }
            Collections.addAll(leicaImages, images);
        }
        // Builds a bounding box over all images: the smallest offsets and the largest right and
        // bottom edges.
        for (LeicaImage leicaImage : leicaImages) {
            refOffsetX = Math.min(leicaImage.getPhysX(), refOffsetX);
            refOffsetY = Math.min(leicaImage.getPhysY(), refOffsetY);
            refWidth = Math.max(leicaImage.getPhysX() + leicaImage.getPhysWidth(), refWidth);
            refHeight = Math.max(leicaImage.getPhysY() + leicaImage.getPhysHeight(), refHeight);
        }
        // Turns the edges into extents. Images at x 1000 with width 5000 and at x 3000 with width
        // 10,000 give offset 1000, far edge 13,000, and refWidth 12,000.
        refWidth -= refOffsetX;
        refHeight -= refOffsetY;
    }

    @Override
    protected ServerPhysicalSlide createPhysicalSlide() {
        // Without parsed Leica images, the generic TIFF slide description is used instead.
        if (!leicaImages.isEmpty()) {
            PhysicalSlideImpl slide = new PhysicalSlideImpl(getMagnificationType(), getZLevelType(),
                    new PixelDimension(getWidth(), getHeight()),
                    new ReferenceGridLocation(n2m(refOffsetX), n2m(refOffsetY)),
                    new ReferenceGridDimension(n2m(refWidth), n2m(refHeight)));
            for (LeicaImage leicaImage : leicaImages) {
                // The id doubles as the image number for layer count, z levels and layer lookup.
                int imageNr = leicaImage.getId();
                PhysicalImageImpl image = new PhysicalImageImpl(getImageType(leicaImage),
                        leicaImage.getName(),
                        new ReferenceGridDimension(n2m(leicaImage.getPhysWidth()), n2m(leicaImage.getPhysHeight())),
                        new ReferenceGridLocation(n2m(leicaImage.getPhysX()), n2m(leicaImage.getPhysY())),
                        leicaImage.getChannelMultipliers());
                try {
                    SortedSet<Integer> zLevels = getZLevels(imageNr);
                    // Resolution indices run from 0 to the image's highest r; an index with no
                    // stored layer is skipped.
                    for (int i = 0; i < getLayerCount(imageNr); i++) {
                        VirtualImageLayer layer = getLayer(VirtualImageLayerId.createForImageAndLayer(imageNr, i));
                        if (layer != null) {
                            PhysicalLayerImpl pLayer = new PhysicalLayerImpl(
                                    new PixelDimension(layer.getWidth(), layer.getHeight()),
                                    new PixelDimension(layer.getTileWidth(), layer.getTileHeight()),
                                    getMagnification(layer),
                                    getRelativeMagnificationIndex(layer),
                                    getMicronsPerPixel(layer),
                                    zLevels);
                            pLayer.setTileOverlap(new PixelDimension((int) layer.getTileOffsetX(), (int) layer.getTileOffsetY()));
                            image.addLayer(pLayer);
                        }
                    }
                } catch (Exception e) {
                    // Checked failures while reading layers are rethrown unchecked, because this
                    // method declares no exceptions.
                    throw new RuntimeException(e);
                }
                slide.addImage(image);
            }
            return slide;
        } else {
            return super.createPhysicalSlide();
        }
    }

    private static ImageType getImageType(LeicaImage leicaImage) {
        // Id 0 is the first channel of the first image in the collection, which is reported as the
        // overview.
        if (leicaImage.getId() == 0) {
            return ImageType.OVERVIEW;
        } else if (leicaImage.isFluorescent()) {
            return ImageType.HR_FLUORESCENCE;
        } else {
            return ImageType.HR_BRIGHT_FIELD;
        }
    }

    @Override
    protected double getFactor(VirtualImageLayer layer) {
        try {
            // The factor is the layer's scale relative to the finest scale: 2.0 over 0.5 gives 4.
            return layer.getMicronsPerPixel() / getMicronsPerPixel();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected SortedSet<Integer> getZLevels(int imageNumber) {
        if (!leicaImages.isEmpty()) {
            SortedSet<Integer> s = new TreeSet<Integer>();
            LeicaImage image = leicaImages.get(imageNumber);
            if (image != null) {
                // Z levels are reported as a dense range from 0 up to the highest z index seen for
                // the image.
                for (int i = 0; i < image.getzLevelCount(); i++) s.add(i);
            }
            return s;
        } else {
            return super.getZLevels(imageNumber);
        }
    }

    /**
     * SCN positions and sizes are in nanometres; dividing by 1000 gives microns.
     */
    private static double n2m(int nanoMeters) {
        return nanoMeters / 1000d;
    }
}
