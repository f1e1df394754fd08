package com.quatetix.mscope.ems.imaging.virtual.util;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.util.FileUtil;
import com.quatetix.mscope.ems.imaging.virtual.FileTileProvider;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.imaging.decoding.AbstractDecodingPlugin;
import com.quatetix.mscope.imaging.decoding.DecodingException;
import com.quatetix.mscope.imaging.decoding.DecodingPluginUtil;
import com.quatetix.mscope.imaging.decoding.TargetSize;
import com.quatetix.mscope.imaging.painting.painter.LevelPainter;
import com.quatetix.mscope.imaging.painting.painter.LevelPainterFactory;
import com.quatetix.mscope.imaging.painting.painter.TileProvider;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.tile.sets.TileSet;
import com.quatetix.mscope.imaging.util.DefaultTileSetCalculator;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * <code>VirtualImageDecodingPlugin</code> does not provide an actual decoding
 * plug-in but rather circumvents the <code>DecodingPlugin</code> infrastructure
 * to enable reading virtual images through the decoding plug-in framework.
 * <p>This plug-in is only able to decode to a specific target size (<code>decodeToTargetSize(File,int,int)</code>)
 * or to retrieve the target size (<code>getImageTargetDimensions(File, int, int)</code>). It cannot
 * return the image dimensions (<code>getImageDimensions(File)</code>) and as such should not be
 * used in conjunction with methods that rely on that to work properly
 * (e.g., <code>decode(File)</code>, <code>getImageDimensions(File)</code>, ...).
 *
 */
public class VirtualImageDecodingPlugin extends AbstractDecodingPlugin {
    private static final Logger LOGGER = Logger.getLogger(VirtualImageDecodingPlugin.class);

    /**
     * CanDecode is just a check on the format supported for the plugin.
     *
     * @see DecodingPlugin#canDecode(String)
     */
    @Override
    public boolean canDecode(String format) {
        // Format names are compared ignoring case, so "SVS" and "svs" are both accepted.
        return "svs".equalsIgnoreCase(format) || "ndpi".equalsIgnoreCase(format) || "vsi".equalsIgnoreCase(format) || "slide".equalsIgnoreCase(format);
    }

    /**
     * CanDecode cannot decode a byte array, so this just returns
     * false.
     *
     * @see DecodingPlugin#canDecode(byte[])
     */
    @Override
    public boolean canDecode(byte[] data){
        return false;
    }

    /**
     * CanDecode is just a check on the file name, or on the presence of a Slidedat.ini child file.
     *
     * @see DecodingPlugin#canDecode(File)
     */
    @Override
    public boolean canDecode(File file) {
        // Accepts four extensions, any name ending in slidedat.ini (ignoring case), or a file that
        // has a Slidedat.ini child. Because endsWith is used, a name such as "xslidedat.ini" also
        // matches.
        return file.getName().toLowerCase().endsWith(".svs") || file.getName().toLowerCase().endsWith(".ndpi") || file.getName().toLowerCase().endsWith(".vsi") || file.getName().toLowerCase().endsWith(".slide") || file.getName().toLowerCase().endsWith("slidedat.ini") || FileUtil.getChildFileIfExists(file,"Slidedat\\.ini") != null;
    }

    /**
     * Returns the amount of memory required
     * to decode an image of the specified
     * dimensions in bytes.
     *
     * @param imageWidth the width of the image
     * @param imageHeight the height of the image
     *
     * @see DecodingPlugin#getMemoryRequirements(long, long)
     */
    @Override
    public long getMemoryRequirements(long imageWidth, long imageHeight) {
        // Memory use is delegated to the default decoding plugin. This plugin adds no estimate of
        // its own.
        return DecodingPluginUtil.getDefaultDecodingPlugin().getMemoryRequirements(imageWidth, imageHeight);
    }

    /**
     * Calculates the memory requirements, <em>taking the target size into account</em>.
     * The highest dimensions (width or height) are used.
     *
     * @see com.quatetix.mscope.imaging.decoding.DecodingPlugin#getMemoryRequirements(long, long, long, long)
     */
    @Override
    public long getMemoryRequirements(long imageWidth, long imageHeight, long targetWidth, long targetHeight) {
        // Taking the larger of image and target on each side covers either case. For example,
        // image 800x600 with target 1024x512 is costed as 1024x600.
        long maxWidth = Math.max(imageWidth, targetWidth);
        long maxHeight = Math.max(imageHeight, targetHeight);
        return DecodingPluginUtil.getDefaultDecodingPlugin().getMemoryRequirements(maxWidth, maxHeight);
    }

    /**
     * This method is <em>not implemented</em>, since it is not possible to decode a multi file
     * image from a single byte array.
     * @param data
     *
     * @throws DecodingException always, a file is required
     *
     * @see com.quatetix.mscope.imaging.decoding.DecodingPlugin#decode(byte[])
     */
    @Override
    public BufferedImage decode(byte[] data) throws IOException, DecodingException {
        throw new DecodingException("Unable to decode a byte[] with the " + getClass().getName() + ", a file is required");
    }

    /**
     * This method is <em>not implemented</em>, since it is only possible to access
     * the full resolution of a virtual image through a <code>VirtualImage</code>.
     *
     *
     * @see com.quatetix.mscope.imaging.decoding.DecodingPlugin#decode(java.io.File)
     */
    @Override
    public BufferedImage decode(File file) throws DecodingException {
        // This method should not be called. To get the base image, one
        // needs to use the VirtualImage abstraction, which is not supported in the
        // decoder framework
        throw new RuntimeException("This method is not implemented; see why in the javadoc");
    }

    /**
     * Decodes the image to the specified width and height.
     *
     * @see com.quatetix.mscope.imaging.decoding.DecodingPlugin#decodeToTargetSize(java.io.File,int,int)
     */
    @Override
    public BufferedImage decodeToTargetSize(File source, int targetWidth, int targetHeight)
            throws IOException, DecodingException {
        
        // Non-positive sizes are rejected before the slide is opened, so no file access happens
        // for them.
        if (targetWidth > 0 && targetHeight > 0) {
            VirtualImage vi;
            ClientVirtualImage virtualImage;
            try {
                // Both objects are needed: the client view chooses the layer, while
                // FileTileProvider reads the tiles through vi.
                vi = VirtualImageUtils.getVirtualImage(source, true);
                virtualImage = VirtualImageBuilder.getVirtualImage(vi.getPhysicalSlide());
            } catch (Exception e) {
                LOGGER.error("Unknown exception", e);
                throw new DecodingException(e);
            }

            VirtualLayer layer = getVirtualLayer(targetWidth, targetHeight, virtualImage);
            PixelDimension layerSize = layer.getLayerSize();

            PixelArea layerArea = new PixelArea(layerSize);
            // The buffer takes the chosen layer's size, which can be smaller than the target on
            // one side. TYPE_INT_RGB starts all black, so pixels no tile covers stay black.
            BufferedImage targetImage = new BufferedImage(
                    layerSize.getWidth(), layerSize.getHeight(), BufferedImage.TYPE_INT_RGB);
            try {
                // Tiles are selected for the whole layer area, so the painted image covers the
                // full layer.
                TileSet tileSet = new DefaultTileSetCalculator().calculateTileSelections(layer, layerArea, ImageSelection.ALL_IMAGE_SELECTION);
                
                TileProvider tileProvider = new FileTileProvider(vi);
                
                LevelPainter lp = LevelPainterFactory.getLevelPainter(layer, tileSet, layerArea, tileProvider);
                lp.paintTiles(targetImage);
            } catch (MScopeException e) {
                // A painting failure discards the partly painted image rather than returning it.
                throw new DecodingException("The image could not be completely generated", e);
            }

            return targetImage;
        } else {
            throw new IllegalArgumentException("Target width and height must be greater than 0.");
        }           
    }

    /**
     * Picks the layer to render for a target size. It is either an existing level of exactly that
     * size or a scaled copy of the level found for it.
     */
    private static VirtualLayer getVirtualLayer(int targetWidth, int targetHeight,
            ClientVirtualImage virtualImage) throws DecodingException {
        
        PixelDimension targetSize = new PixelDimension(targetWidth, targetHeight);
        
        // Get the magnification level for the target size, rounding towards the bottom
        VirtualMagnificationLevel baseMagnification = com.quatetix.mscope.imaging.slides.virtual.VirtualImageUtils.getMagnificationLevelForLayerSize(targetSize,
                SlideUtils.RoundingMode.ROUND_TOWARDS_BOTTOM, virtualImage);
        VirtualLayer baseLayer = baseMagnification.getDefaultLayer();
        
        PixelDimension baseSize = baseLayer.getLayerSize();
        // An exact match is returned unscaled, avoiding a resample.
        if (baseSize.getWidth() == targetWidth && baseSize.getHeight() == targetHeight) {
            // Exactly matching size, return the layer straight away
            return baseLayer;
        } else {
            // Not the exact size specified. We select the smallest factor to ensure both
            // dimensions fit in the target size
            double factor = Math.min(
                    (double) targetWidth / baseSize.getWidth(),
                    (double) targetHeight / baseSize.getHeight());
            // The smaller factor keeps both sides within the target. For example, base 2000x1000
            // and target 500x500 give min(0.25, 0.5) = 0.25, a 500x250 layer.
            return VirtualImageBuilder.getScaledVirtualLayer(factor, baseLayer);
        }
    }

    /**
     * This method is <em>not implemented</em>, since it is not possible to get the image dimensions
     * of a Virtual image without accessing the FULL media file.
     *
     * @see com.quatetix.mscope.imaging.decoding.DecodingPlugin#getImageDimensions(java.io.File)
     */
    @Override
    public Dimension getImageDimensions(File file) throws IOException {
        // This method should not be called. To get the image dimensions, one
        // needs to use the VirtualImage abstraction, which is not supported in the
        // decoder framework
        throw new RuntimeException("This method is not implemented; see why in the javadoc");
    }

    /**
     * Returns the actual dimensions achievable for the specified target
     * dimensions for a file. The image dimensions are ignored.
     *
     * @return TargetSize with width/height/depth of actual decoding
     * @see com.quatetix.mscope.imaging.decoding.DecodingPlugin#getImageTargetDimensions(java.io.File,int,int,int,int)
     */
    @Override
    public TargetSize getImageTargetDimensions(File file, int imageWidth,
            int imageHeight, int targetWidth, int targetHeight)
            throws IOException, DecodingException {

        // Image dimensions are not used because the achievable size comes from the slide's own
        // levels.
        return getImageTargetDimensions(file, targetWidth, targetHeight);
    }

    /**
     * Returns the actual dimensions achievable for the specified target dimensions
     * for a file.
     *
     * @return TargetSize with width/height/depth of actual decoding.
     * @see com.quatetix.mscope.imaging.decoding.DecodingPlugin#getImageTargetDimensions(java.io.File,int,int)
     */
    @Override
    public TargetSize getImageTargetDimensions(File file, int targetWidth,
            int targetHeight) throws IOException, DecodingException {
        ClientVirtualImage virtualImage;
        try {
            VirtualImage vi = VirtualImageUtils.getVirtualImage(file, true);
            virtualImage = VirtualImageBuilder.getVirtualImage(vi.getPhysicalSlide());
        } catch (Exception e) {
            LOGGER.error("Unknown exception", e);
            throw new DecodingException(e);
        }
        
        // Uses the same layer choice as decodeToTargetSize, so the size returned here matches the
        // image that call produces for the same target.
        VirtualLayer layer = getVirtualLayer(targetWidth, targetHeight, virtualImage);
        PixelDimension layerSize = layer.getLayerSize();
        // Depth is always reported as 1.
        return new TargetSize(layerSize.getWidth(), layerSize.getHeight(), 1);
    }

    /**
     * Returns a description of this plug-in.
     *
     * @see com.quatetix.mscope.imaging.decoding.AbstractDecodingPlugin#getDescription()
     */
    @Override
    public String getDescription() {
        return "VirtualImage decoder for multi-layer/multi-file images";
    }
}
