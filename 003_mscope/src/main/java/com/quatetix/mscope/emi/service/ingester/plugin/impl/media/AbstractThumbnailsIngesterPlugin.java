package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.framework.plugin.AbstractPlugin;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.MScopeProperties;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.StringUtil;
import com.quatetix.mscope.common.util.ThumbnailProperties;
import com.quatetix.mscope.ems.imaging.virtual.FileTileProvider;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.ThumbnailPainter;
import com.quatetix.mscope.imaging.decoding.DecodingPluginUtil;
import com.quatetix.mscope.imaging.painting.painter.PainterUtil;
import com.quatetix.mscope.imaging.painting.painter.TileProvider;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.util.ImageSelection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * An abstract ingester plugin to handle the generation of thumbnails for the
 * ingester, working with the retrieved reference file, will create the thumbnails
 * in the target directory.
 */
public abstract class AbstractThumbnailsIngesterPlugin extends AbstractPlugin
{
    private static final Logger LOGGER = Logger.getLogger(AbstractThumbnailsIngesterPlugin.class);

    protected static final String RESOLUTION_THRESHOLD = "ResolutionThreshold";
    protected static final String OVERWRITE = "Overwrite";

    /**
     * Initializes the plugin.  When in native j2k mode, the j2k decoders are replaced
     * with their native counterpart.
     */
    @Override
    public void init(MetaData module, Map<String, Object> runtime) throws Exception
    {
        super.init(module, runtime);

        // The raw parameter goes through MScopeProperties so its boolean parsing rule applies. A
        // missing parameter counts as false.
        MScopeProperties props = new MScopeProperties();
        props.setProperty("UseNativeJ2kLibraries", parameters.getParameterValue("UseNativeJ2kLibraries", "false"));
        
        if (props.getBooleanProperty("UseNativeJ2kLibraries", false)) {
            try {
                // A failure here is only logged, so init still succeeds.
                DecodingPluginUtil.enableNativeJ2kLibraries();
            }
            catch (Exception e) {
                LOGGER.error("Could not create native JPEG2000 decoding plugin", e);
            }
        }
    }
    
    /**
     * Returns true if the thumbnail file is not present or the overwrite runtime context entry or input parameter is set
     * @param thumbFile The thumbnail file to be written
     * @param force If set to true the thumbnail is always written
     * @return true if the thumbnail should be written
     */
    protected boolean shouldWriteImage(File thumbFile, boolean force) {
        boolean overwrite = false;
        
        try {
            // A missing OVERWRITE entry makes get return null, and toString then throws. The empty
            // catch turns that, and any other failure, into false. parseBoolean is true only for
            // "true", ignoring case.
            overwrite = Boolean.parseBoolean(super.getRuntimeContext().get(OVERWRITE).toString());
        }
        catch(Exception e) { }

        // The file is written when forced, when no thumbnail exists yet, or when the runtime
        // overwrite flag is set.
        return (force || !thumbFile.exists() || overwrite);
    }

    /**
     * Creates the base and secondary directories specified within the arguments.
     * @param mapDirectory String: the name of the child directory
     * @param baseDirectory String: the base directory in which the mapDirectory is located 
     */
    void createDirectories(String mapDirectory, String baseDirectory)
    {
        // mkdir creates a single level, so the parent of baseDirectory must already exist.
        // Failures are ignored here and surface later when the write fails.
        File base = new File(baseDirectory);
        
        if (!base.exists()) {
            base.mkdir();
        }
        
        // The paths are joined by plain concatenation, so baseDirectory must end with a separator.
        // For example, "/thumbs/" + "map/" gives "/thumbs/map/".
        File map = new File(baseDirectory + mapDirectory);
        
        if (!map.exists()) {
            map.mkdir();
        }
    }

    /**
     * Saves the Buffer to the thumb file.
     * 
     * @throws MScopeException, if something goes wrong reading the slide or the
     *         target path and file name can't be written.
     */
    protected void saveThumbnail(BufferedImage image, String mapDirectory, String baseDirectory, File thumb) throws MScopeException, IOException
    {
        // create the output folders if necessary
        createDirectories(mapDirectory, baseDirectory);

        // Output the thumbnail file.
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Generating thumbnail: " + image.getWidth() + "x" + image.getHeight());
            }

            // An existing file at this path is replaced.
            ImageIO.write(image, "jpg", thumb);
        }
        catch (java.io.IOException ex) {
            LOGGER.warn("Unable to write the thumbnail on disk: [File=" + thumb.getAbsolutePath() + "]");
            // The path is logged, then the original IOException is rethrown to the caller.
            throw ex;
        }
    }

    /**
     * Generates a thumbnail and saves it, padded to the thumbnail size, to the thumb file.
     *
     * @param vi The virtual image from which the thumbnail is created
     * @param imageSelection The decoder selection parameters
     * @param slideFile The slide file for which the thumbnail is created
     * @param mapDirectory The output directory of the thumbnail file
     * @param dimension The thumbnail size
     * @param overwrite If set to true the preexisting thumbnail will be overwritten
     * @param clippingROI Optional slide clipping ROI
     * @param postfix Postfix applied to the thumbnail file name
     * @throws MScopeException, if something goes wrong reading the slide or the
     *         target path and file name can't be written.
     */
    protected void generateThumbnail(VirtualImage vi, ImageSelection imageSelection, File slideFile, String mapDirectory, PixelDimension dimension,
                                     boolean overwrite, RelativeArea clippingROI, String postfix) throws MScopeException, IOException
    {
        // The image is rendered with the longer target side as its maximum. For a 200x150 target,
        // maxSize is 200, and saveThumbnail scales it down further if the height comes out above
        // 150.
        BufferedImage unpaddedThumbnail = generateUnpaddedThumbnail(vi, imageSelection, Math.max(dimension.getWidth(), dimension.getHeight()), clippingROI);
        // Thumbnails made here are always padded to the full target size.
        saveThumbnail(unpaddedThumbnail, slideFile, mapDirectory, dimension, overwrite, true, postfix);
    }

    /**
     * Saves a thumbnail image to disk. Optionally: pads the image if it is smaller than the thumbnail size.
     *
     * @param image The input image
     * @param slideFile The slide file for which the thumbnail is created
     * @param mapDirectory The output directory of the thumbnail file
     * @param targetSize The thumbnail size
     * @param overwrite If set to true the preexisting thumbnail will be overwritten
     * @param padToSize Set to true to pad the image if it is smaller than the specified max dimension
     * @param postfix Postfix applied to the thumbnail file name
     * @throws MScopeException, if something goes wrong reading the slide or the
     *         target path and file name can't be written.
     */
    protected void saveThumbnail(BufferedImage image, File slideFile, String mapDirectory, PixelDimension targetSize,
                                 boolean overwrite, boolean padToSize, String postfix) throws MScopeException, IOException
    {
        String baseDirectory = ThumbnailProperties.getThumbnailBaseDirectory(slideFile);
        // The thumbnail keeps the slide's file name under the base and map directories. A
        // non-empty postfix changes the file-name part through replaceFileNameInPath.
        String filename = baseDirectory + mapDirectory + slideFile.getName();
        if (!StringUtils.isEmpty(postfix)) {
            filename = StringUtil.replaceFileNameInPath(filename, postfix);
        }
        File thumb = new File(filename);

        // Existence is checked before any scaling, so a skipped thumbnail costs no image work.
        if (shouldWriteImage(thumb, overwrite)) {
            // The image is only ever scaled down, never up. This happens when either side exceeds
            // the target.
            if (image.getWidth() > targetSize.getWidth() || image.getHeight() > targetSize.getHeight()) {
                image = PainterUtil.scaleDown(targetSize.getWidth(), targetSize.getHeight(), image);
            }
            // Padding centres a smaller image on a canvas of the target size. For example, a
            // 200x120 image with a 200x200 target is saved as 200x200.
            if (padToSize && (image.getWidth() < targetSize.getWidth() || image.getHeight() < targetSize.getHeight())) {
                image = PainterUtil.getPaddedCenteredImage(image, targetSize);
            }
            saveThumbnail(image, mapDirectory, baseDirectory, thumb);
        } else if (LOGGER.isDebugEnabled()) {
            // A skipped write is reported only at debug level.
            LOGGER.debug("Skipping thumbnail (" + thumb.getAbsolutePath() + ") : overwrite: " + overwrite + " exists: " + thumb.exists());
        }
    }
    
    /**
     * Generates an unpadded thumbnail Image for a specific slide. Slide clipping is optional.
     *
     * @param vi The virtual image from which the thumbnail is created
     * @param imageSelection The decoder selection parameters
     * @param maxSize Maximum dimension size of the thumbnail image, not counting any padding
     * @param clippingROI The ROI to be used for clipping
     * @return The buffered image
     * @throws MScopeException, if something goes wrong when reading input slide file.
     */
    protected static BufferedImage generateUnpaddedThumbnail(VirtualImage vi, ImageSelection imageSelection, int maxSize, RelativeArea clippingROI)
        throws MScopeException, IOException
    {
        // The clipping ROI is applied when the client image is built, while the tiles are still
        // read from vi.
        ClientVirtualImage clientvi = VirtualImageBuilder.getVirtualImage(vi.getPhysicalSlide(), clippingROI);
        TileProvider tileProvider = new FileTileProvider(vi);
        return ThumbnailPainter.generateUnpaddedThumbnail(clientvi, imageSelection, maxSize, tileProvider);
    }

    /**
     * Creates the rotated thumbnail image given the region of interest and the desired rotation. It takes the rotation and the roi based on the virtual image.
     *
     * @param vi The virtual image from which the thumbnail is created
     * @param imageSelection The decoder selection parameters
     * @param maxSize The maximum dimension of the returned image.
     * @param clippingROI The clipping ROI for the rotated thumbnail
     * @param bbClippingROI A bounding box that this thumbnail has to fit into
     * @param rotation Rotation of the image
     * @return The rotated thumbnail image
     */
    protected static BufferedImage getRotatedThumbnail(
            VirtualImage vi, ImageSelection imageSelection, int maxSize, RelativeArea clippingROI, RelativeArea bbClippingROI, Rotation rotation)
    {
        // Here the client image is built without clipping; the ROIs and the rotation are passed to
        // the painter instead.
        ClientVirtualImage cvi = VirtualImageBuilder.getVirtualImage(vi.getPhysicalSlide());
        TileProvider tileProvider = new FileTileProvider(vi);

        return ThumbnailPainter.generateCroppedRotatedThumbnail(cvi, clippingROI, bbClippingROI, rotation, imageSelection, maxSize, tileProvider);
    }
}
