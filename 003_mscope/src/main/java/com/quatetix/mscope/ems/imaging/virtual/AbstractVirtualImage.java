/*
 * Base for server-side virtual images. It holds size, bounds, scale values, an open flag,
 * attribute pairs and slide capabilities, and builds a cached physical slide description from
 * them. getPhysicalSlide builds the slide once through createPhysicalSlide. That method makes a
 * plain slide, then addImagesToSlide adds image 0, whose layers come from addLayersToImage, and
 * subclasses change the result by overriding these hooks and getLayer. Tile and tile-format
 * lookups go through getLayer with an id built from the tile source. The cached slide stays until
 * unsetPhysicalSlide clears it, so size or scale changes made after the first build only show up
 * after that call.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.SlideCapability;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayerId;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalImageImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalLayerImpl;
import com.quatetix.mscope.imaging.slides.physical.server.PhysicalSlideImpl;
import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.server.ServerPhysicalSlide;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Provide common functionality for most image types.
 *
 */
public abstract class AbstractVirtualImage implements ServerVirtualImage {
	private static final Logger LOGGER = Logger.getLogger(AbstractVirtualImage.class);

    protected int width;
    protected int height;
    /**
     * A rectangle at the origin with the same size as width and height, rebuilt only by format.
     */
    protected Rectangle bounds;
    private boolean open;
    /**
     * 0 means no value is set; the pyramid subclass then derives per-layer values by multiplying
     * this by each layer's downsampling factor.
     */
    protected double micronsPerPixel = 0;
    /**
     * A value above 0 marks the slide OPTICAL and is used as its magnification; 0 or less gives
     * DIGITAL and an effective magnification of 1.
     */
    protected int apparentMagnification;
    private List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    /**
     * Lazily built cache: null until the first getPhysicalSlide call, and null again after
     * unsetPhysicalSlide.
     */
    private ServerPhysicalSlide physicalSlide = null;
    /**
     * When null, getZLevelType falls back to ZLevelType.DEFAULT.
     */
    protected ZLevelType zLevelType;
    /**
     * Starts with the opt-out capabilities; addCapability appends to it with no check for
     * duplicates.
     */
    private final List<SlideCapability> capabilities = new LinkedList<SlideCapability>();

    /**
     * set possibly "opt-out" capabilities
     */
    public AbstractVirtualImage() {
        // Opt-out capabilities start enabled. The two-argument constructor chains here, so
        // it starts with them too.
        for (SlideCapability capability : SlideCapability.values()) {
            if (capability.isOptOut()) {
                capabilities.add(capability);
            }
        }
    }


    public AbstractVirtualImage(int width, int height) throws MScopeException, IOException {
        this();
        format(width, height);
    }

    @Override
    public String toString() {
        // Describes the image through getDescription(true); on failure it logs and returns an
        // empty string, so the messages in open and close that embed this image still get built.
        try {
            return getDescription(true);
        } catch (MScopeException e) {
            LOGGER.error("", e);
        } catch (IOException e) {
            LOGGER.error("", e);
        }
        return "";
    }


    @Override
    public final boolean isOpen() {
        return this.open;
    }


    @Override
    public void open() throws MScopeException, IOException {
        // A second open without a close in between is an error.
        if (open) {
            throw new MScopeException("Can not open image '" + this + "', because it is already open!");
        }
        this.open = true;
    }


    @Override
    public void close() throws IOException {
        // Closing is always allowed: the flag is cleared even when the image was not open, and
        // that case is only logged at debug level.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Closing image '" + this + "'...");

            if (!open) {
                LOGGER.debug("Can not close image '" + this + "', because it is not open!");
            }
        }
        this.open = false;
    }


    public void format(int width, int height) throws IOException, MScopeException {

        // Does not touch the cached physical slide; call unsetPhysicalSlide if the slide was
        // already built.
        this.width = width;
        this.height = height;
        this.bounds = new Rectangle(0, 0, width, height);
    }


    @Override
    public int getWidth() {
        return width;
    }


    @Override
    public int getHeight() {
        return height;
    }


    public Rectangle getBounds() {
        return bounds;
    }


    @Override
    public double getMicronsPerPixel() {
        return micronsPerPixel;
    }


    @Override
    public int getApparentMagnification() {
        return apparentMagnification;
    }


    public void setMicronsPerPixel(double micronsPerPixel) {
        this.micronsPerPixel = micronsPerPixel;
    }


    public void setApparentMagnification(int apparentMagnification) {
        this.apparentMagnification = apparentMagnification;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public abstract String getDescription(boolean verbose) throws MScopeException, IOException;


    public void addNameValuePair(String name, String value) {
        // Values that the StringUtils check finds empty are dropped silently, while
        // addAttributeNamePairs adds its pairs without that check.
        if (!StringUtils.isEmpty(value)) {
            nameValuePairs.add(new ImmutableNameValuePair(name, value));
        }
    }


    @Override
    public List<NameValuePair> getAttributeNameValuePairs() {
        // A read-only view of the live list, so later additions show through it.
        return Collections.unmodifiableList(nameValuePairs);
    }

    public void addAttributeNamePairs(List<NameValuePair> pairList) {
        nameValuePairs.addAll(pairList);
    }

    @Override
    public boolean isFormat(String formatName) throws MScopeException {
        // Case-insensitive comparison with getFormat, so for example "TIFF" matches "tiff".
        return getFormat().equalsIgnoreCase(formatName);
    }

    protected MagnificationType getMagnificationType() {
        return getApparentMagnification() > 0 ? MagnificationType.OPTICAL : MagnificationType.DIGITAL;
    }

    protected ZLevelType getZLevelType() {
        return this.zLevelType != null ? this.zLevelType : ZLevelType.DEFAULT;
    }

    protected PhysicalSlideImpl getPlainPhysicalSlide() {
        try {
            return new PhysicalSlideImpl(getMagnificationType(), getZLevelType(), new PixelDimension(getWidth(), getHeight()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected void addImagesToSlide(PhysicalSlideImpl slide) {
        // Only image 0 is created here; subclasses that hold more images override this hook.
        PhysicalImageImpl image = createPhysicalImage(0);
        addLayersToImage(image);
        slide.addImage(image);
    }

    protected PhysicalImageImpl createPhysicalImage(int imageNumber) {
        return new PhysicalImageImpl();
    }

    protected double getEffectiveMagnification() {
        return getApparentMagnification() > 0 ? getApparentMagnification() : 1;
    }

    protected void addLayersToImage(PhysicalImageImpl image) {
        try {
            // A TiledImage supplies its own tile size; any other image is described as a single
            // tile the size of the whole image, so 1000x800 gives one 1000x800 tile.
            PixelDimension tileSize = this instanceof TiledImage ? new PixelDimension(((TiledImage) this).getTileWidth(),
                    ((TiledImage) this).getTileHeight()) : new PixelDimension(getWidth(), getHeight());
            // Builds one full-resolution layer with relative magnification index 1, using the
            // effective magnification, which is 1 when none is set.
            image.addLayer(new PhysicalLayerImpl(new PixelDimension(getWidth(), getHeight()), tileSize,
                    getEffectiveMagnification(), 1, getMicronsPerPixel()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected ServerPhysicalSlide createPhysicalSlide() {
        PhysicalSlideImpl slide = getPlainPhysicalSlide();
        addImagesToSlide(slide);
        return slide;
    }

    @Override
    public ServerPhysicalSlide getPhysicalSlide() {
        if (physicalSlide == null) {
            physicalSlide = createPhysicalSlide();
        }
        return physicalSlide;
    }

    @Override
    public ServerPhysicalSlide getServerPhysicalSlide() {
        return getPhysicalSlide();
    }

    @Override
    public VirtualHeaderAnalyzer getHeaderAnalyzer() {
        return VirtualHeaderAnalyzer.EMPTY_VIRTUAL_HEADER_ANALYZER;
    }

    @Override
    public VirtualTIFFHeaderWriter getHeaderWriter() {
        return VirtualTIFFHeaderWriter.EMPTY_VIRTUAL_TIFF_HEADER_WRITER;
    }

    @Override
    public PhysicalLayer getPhysicalLayer(PhysicalLayerId physicalLayerId) throws LevelIndexException {
        ServerPhysicalSlide physicalSlide = getPhysicalSlide();
        int imageIndex = physicalLayerId.getImageIndex();
        int layerIndex = physicalLayerId.getLayerIndex();
        // Indices are checked against the built slide so a bad id gives LevelIndexException; for
        // example, a slide with 1 image rejects imageIndex 1.
        if (imageIndex < 0 || imageIndex >= physicalSlide.getImageCount()) {
            throw new LevelIndexException("Slide only has " + physicalSlide.getImageCount() + " images, " + imageIndex + " is not a valid index");
        }
        ServerPhysicalImage physicalImage = physicalSlide.getImage(imageIndex);
        if (layerIndex < 0 || layerIndex >= physicalImage.getLayerCount()) {
            throw new LevelIndexException("Image " + imageIndex + " only has " + physicalImage.getLayerCount() + " layers, " + layerIndex + " is not a valid index");
        }
        return physicalImage.getLayer(physicalLayerId.getLayerIndex());
    }

    protected abstract VirtualImageLayer getLayer(VirtualImageLayerId layerId) throws LevelIndexException, IOException, MScopeException;


    /**
     * {@inheritDoc}
     */
    @Override
    public VirtualImageTile getTile(TileId tileId) throws LevelIndexException,
            MScopeException, IOException, TileIndexException {
        // The tile's source id picks the layer, and the layer then produces the tile itself.
        VirtualImageLayerId lid = new VirtualImageLayerId(tileId.getTileSourceId());
        VirtualImageLayer layer = getLayer(lid);
        return layer.getVirtualImageTile(tileId);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getTileFormat(TileSourceId tileSourceId) throws LevelIndexException, MScopeException, IOException {
        return getLayer(new VirtualImageLayerId(tileSourceId)).getFormat();
    }

    @Override
    public Iterable<SlideCapability> getSlideCapabilities() {
        // Returns the list itself, not a copy or a read-only view.
        return capabilities;
    }

    protected void addCapability(SlideCapability capability) {
        capabilities.add(capability);
    }

    @Override
    public String getManufacturer() throws MScopeException {
        // Class.toString gives "class " followed by the fully qualified class name.
        return getClass().toString();
    }

    @Override
    public boolean isFlat() {
      // A closed image is never reported as flat; an open one builds the physical slide if needed
      // and is flat only when it has exactly one image with one layer.
      if (isOpen()) {
        ServerPhysicalSlide ps = getPhysicalSlide();
        return ps.getImageCount() == 1 &&
               ps.getImage(0).getLayerCount() == 1;
      } else {
        return false;
      }
    }

    public void unsetPhysicalSlide() {
      // Drops the cached slide so the next getPhysicalSlide rebuilds it from the current state.
      physicalSlide = null;
    }
}
