/*
 * Produces thumbnail images for a slide file, either by queueing this same plugin on a remote
 * media server or by rendering them locally. execute picks the route from a String
 * "ExecuteRemotely" entry in the context, or else from the configured parameter. The remote route
 * packs the filename and any clipping region and rotation into a parameter list with
 * "ExecuteRemotely" set to false, so the remote run takes the local route. The local route checks
 * out a pooled virtual image, returns early for formats it will not render here, builds the region
 * of interest from the context and checks memory. It then writes applet, sized and sub-image
 * thumbnails, and a finally block always checks the image back into the pool.
 */
package com.quatetix.mscope.emi.service.ingester.plugin.impl.media;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.media.ThumbnailSizeSpecifications;
import com.quatetix.mscope.common.util.SerialNameValuePair;
import com.quatetix.mscope.common.util.ThumbnailProperties;
import com.quatetix.mscope.emapiclient.MscMediaServerApi;
import com.quatetix.mscope.emapiclient.remoteplugin.persistence.RemotePluginDto;
import com.quatetix.mscope.emapiclient.remoteplugin.persistence.exceptions.QueueRequestAlreadyExistsException;
import com.quatetix.mscope.emapiclient.remoteplugin.persistence.exceptions.QueueServiceNotAvailableException;
import com.quatetix.mscope.emi.data.IngesterFile;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtil;
import com.quatetix.mscope.ems.imaging.virtual.FileSlide;
import com.quatetix.mscope.ems.imaging.virtual.MultiImageSlide;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.type.bacus.BacusVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.bioview.BioViewVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.idexx_fs.IdexxFsVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.mikroscan.MikroscanVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJarVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.decoding.ImageDecoder;
import com.quatetix.mscope.imaging.decoding.MemoryCheckUtil;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;
import com.quatetix.mscope.imaging.util.ImageSelectionFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kdu_jni.KakaduNativeLibraryLoader;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * Generates thumbnails for images in {@link com.quatetix.mscope.emi.service.ingester.IngesterService}.
 *
 * <b>Input parameters:</b><br>
 * <ul>
 *   <li>filename - path to the file</li>
 *   <li>clipping - flag which determines if the instance is clipped</li>
 *   <li>ExecuteRemotely - flag which determines if the instance is executed remotely</li>
 *   <li>roi.x - roi x coordinate 0..1</li>
 *   <li>roi.y - roi y coordinate 0..1</li>
 *   <li>roi.width - roi width 0..1</li>
 *   <li>roi.height - roi height 0..1</li>
 *   <li>bb.roi.x - roi x coordinate 0..1 of the bounding box of rotated clipped part</li>
 *   <li>bb.roi.y - roi y coordinate 0..1 of the bounding box of rotated clipped part</li>
 *   <li>bb.roi.width - roi width 0..1 of the bounding box of rotated clipped part</li>
 *   <li>bb.roi.height - roi height 0..1 of the bounding box of rotated clipped part</li>
 *   <li>rotation - rotation of clipped part</li>
 * </ul>
 */
public class GenerateThumbnailsIngesterPlugin extends AbstractThumbnailsIngesterPlugin {

    private static final Logger LOGGER = Logger.getLogger(GenerateThumbnailsIngesterPlugin.class);

    /**
     * Top-layer pixel area below which canCreateThumbnails skips its memory estimate entirely;
     * 25,000,000 pixels is, for example, a 5000 x 5000 layer.
     */
    private static final long MAX_LAYER_SIZE = 25000000L;


    @SuppressWarnings("unchecked")
    @Override
    public void execute(Map<String, Object> context) throws Exception {
        super.setRuntimeContext(context);
        IngesterFile file = IngesterPluginUtil.getIngesterFile(context);
        // Files whose format the configured parameters do not support are ignored without logging
        // or error.
        if (!IngesterPluginUtil.isSupportedFormat(file, parameters)) {
            return;
        }

        Object ctxExecuteRemotely = context.get("ExecuteRemotely");
        // Only a String context value overrides the configured parameter, so a Boolean in the
        // context is ignored and the parameter, default false, applies. Boolean.valueOf treats
        // anything other than "true" in any case as false.
        boolean runRemotely = ctxExecuteRemotely != null && ctxExecuteRemotely instanceof String
                ? Boolean.valueOf((String)ctxExecuteRemotely)
                : parameters.getParameterValue("ExecuteRemotely", false);

        if (runRemotely) {
            executeRemotely(file, context);
        } else {
            generateThumbnails(file, context);
        }
    }

    /**
     * Looks up the media server API bean in the Spring ApplicationContext stored in the context
     * and hands it a one-element plugin list. A context without "ApplicationContext" fails here
     * with a NullPointerException, and queue exceptions propagate to the caller.
     */
    private void executeRemotely(IngesterFile file, Map<String, Object> context)
            throws QueueServiceNotAvailableException, QueueRequestAlreadyExistsException {

        LOGGER.info("Sending remote request to generate thumbnail for: " + file.getFilename());

        List<RemotePluginDto> plugins = preparePluginList(file.getFilename(), context);

        ApplicationContext ac = (ApplicationContext) context.get("ApplicationContext");
        MscMediaServerApi mediaServerApi =
                (MscMediaServerApi)ac.getBean("mscMediaServerApiImpl");

        mediaServerApi.executeRemotePlugins(300, plugins);
    }

    /**
     * The capacity of 13 is the largest possible list: 2 base entries, plus 6 for clipping
     * (mediaId, clipping and four roi values), plus 5 for a rotated clip.
     */
    private List<RemotePluginDto> preparePluginList(final String slideFileName, Map<String, Object> context) {
        RemotePluginDto remotePluginDto = new RemotePluginDto();
        remotePluginDto.setPluginRef("GenerateThumbnailsIngesterPlugin");

        List<SerialNameValuePair> parameters = new ArrayList<SerialNameValuePair>(13);
        parameters.add(new SerialNameValuePair("filename", slideFileName));
        // Forcing false makes the remote run generate locally instead of queueing itself again.
        parameters.add(new SerialNameValuePair("ExecuteRemotely", String.valueOf(false)));

        // Values are stringified with String.valueOf, so an absent key travels as the text "null"
        // and fails when the remote run parses it.
        if (context.get("clipping") != null) {
            parameters.add(new SerialNameValuePair("mediaId", String.valueOf(context.get("mediaId"))));
            parameters.add(new SerialNameValuePair("clipping", String.valueOf(context.get("clipping"))));
            parameters.add(new SerialNameValuePair("roi.x", String.valueOf(context.get("roi.x"))));
            parameters.add(new SerialNameValuePair("roi.y", String.valueOf(context.get("roi.y"))));
            parameters.add(new SerialNameValuePair("roi.width", String.valueOf(context.get("roi.width"))));
            parameters.add(new SerialNameValuePair("roi.height", String.valueOf(context.get("roi.height"))));

            double rotation = getRotation(context);
            // Bounding-box values are sent only for a nonzero rotation, matching the local parser,
            // which reads them only in that case.
            if (rotation != 0.0) {
                parameters.add(new SerialNameValuePair("bb.roi.x", String.valueOf(context.get("bb.roi.x"))));
                parameters.add(new SerialNameValuePair("bb.roi.y", String.valueOf(context.get("bb.roi.y"))));
                parameters.add(new SerialNameValuePair("bb.roi.width", String.valueOf(context.get("bb.roi.width"))));
                parameters.add(new SerialNameValuePair("bb.roi.height", String.valueOf(context.get("bb.roi.height"))));
                parameters.add(new SerialNameValuePair("rotation", String.valueOf(rotation)));
            }
        }

        remotePluginDto.setParameters(parameters);
        return Arrays.asList(remotePluginDto);
    }

    /**
     * Returns 0 when "rotation" is absent or stringifies to empty; otherwise parses it, so an
     * Integer 90 becomes "90" and then 90.0, while non-numeric text throws NumberFormatException.
     */
    private static double getRotation(Map<String, Object> context) {
        Object rotation = context.get("rotation");
        if (rotation != null) {
            String rotationStr = String.valueOf(rotation);
            if (!StringUtils.isEmpty(rotationStr)) {
                return Double.valueOf(rotationStr);
            }
        }
        return 0d;
    }

    @SuppressWarnings("unchecked")
    private void generateThumbnails(IngesterFile file, Map<String, Object> context) throws Exception {
        // Checking out the image
        File slideFile = file.getFile();

        // A null result is not an exception; it falls through to the warning at the end of this
        // method.
        VirtualImage vi =
                VirtualImagePool.getInstance().checkoutVirtualImage(slideFile, -1, true);
        if (vi != null) {
            // Every early return below still runs the finally block, so the checked-out image is
            // returned to the pool on every path.
            try {
                // check supported format
                                if (vi.isFormat(VirtualImageUtils.ImageType.JPEG2K.getFormat())
                                            && !KakaduNativeLibraryLoader.isKakaduAvailable()) {
                                        // JPEG2000 decoding needs the Kakadu native libraries, so
                                        // this case fails the plugin with the loader's last error
                                        // instead of skipping quietly.
                                        throw new UnsupportedOperationException("Generation of thumbnails for JPEG2000 "
                                                                + "files is not supported - Kakadu libraries are currently unavailable: "
                                                                + KakaduNativeLibraryLoader.getLastException());
                                }
                                // Each of these four checks is guarded by instanceof before the
                                // cast. When the image reports that generation is not possible,
                                // the method returns with only an info log.
                                if (vi.isFormat(VirtualImageUtils.ImageType.BACUS.getFormat()) && vi instanceof BacusVirtualImage
                                            && !((BacusVirtualImage)vi).isThumbnailGenerationPossible()) {

                                        LOGGER.info("Thumbnail generation skipped for Bacus Original Layer, "
                                                                + "will be generated using light version");
                                        return;
                                }

                                if (vi.isFormat(VirtualImageUtils.ImageType.BIOVIEW.getFormat()) && vi instanceof BioViewVirtualImage
                                            && !((BioViewVirtualImage)vi).isThumbnailGenerationPossible()) {

                                        LOGGER.info("Thumbnail generation skipped for BioView Original Layer, "
                                                                + "will be generated using light version");
                                        return;
                                }

                                if (vi.isFormat(VirtualImageUtils.ImageType.MIKROSCAN.getFormat()) && vi instanceof MikroscanVirtualImage
                                            && !((MikroscanVirtualImage)vi).isThumbnailGenerationPossible()) {

                                        LOGGER.info("Thumbnail generation skipped for MikroScan Original Layer, "
                                                                + "will be generated using light version");
                                        return;
                                }

                                if (vi.isFormat(VirtualImageUtils.ImageType.IDEXX_FS.getFormat())
                                            && vi instanceof IdexxFsVirtualImage
                                            && !((IdexxFsVirtualImage) vi).isThumbnailGenerationPossible()) {

                                        LOGGER.info("Thumbnail generation skipped for IDEXX Fecal Smear image, "
                                                                + "will be generated using light version");
                                        return;
                                }

                                // Unsupported media is skipped with a log instead of an error.
                                if (vi.isFormat(VirtualImageUtils.ImageType.UNSUPPORTED.getFormat())) {
                                        LOGGER.info("Thumbnail generation skipped for Unsupported Media");
                                        return;
                                }

                                // Defaults describe the whole image with no rotation and no
                                // postfix. They are used unchanged when the context has no
                                // "clipping" entry.
                                RelativeArea roi = RelativeArea.COMPLETE_RELATIVE_AREA;
                                RelativeArea bbRoi = RelativeArea.COMPLETE_RELATIVE_AREA;
                                String postfix = null;
                                double rotation = 0;

                                if (context.get("clipping") != null) {
                                        // Clipping requires all four roi values. A missing one
                                        // stringifies to "null" and makes parseDouble throw
                                        // NumberFormatException.
                                        double roiX = Double.parseDouble(String.valueOf(context.get("roi.x")));
                                        double roiY = Double.parseDouble(String.valueOf(context.get("roi.y")));
                                        double roiWidth = Double.parseDouble(String.valueOf(context.get("roi.width")));
                                        double roiHeight = Double.parseDouble(String.valueOf(context.get("roi.height")));
                                        roi = new RelativeArea(roiX, roiY, roiWidth, roiHeight);

                                        rotation = getRotation(context);
                                        if (rotation != 0.0) {
                                                // The bounding box of the rotated clip is read only
                                                // for a nonzero rotation; otherwise bbRoi stays the
                                                // complete area.
                                                double bbRoiX = Double.parseDouble(String.valueOf(context.get("bb.roi.x")));
                                                double bbRoiY = Double.parseDouble(String.valueOf(context.get("bb.roi.y")));
                                                double bbRoiWidth = Double.parseDouble(String.valueOf(context.get("bb.roi.width")));
                                                double bbRoiHeight = Double.parseDouble(String.valueOf(context.get("bb.roi.height")));
                                                bbRoi = new RelativeArea(bbRoiX, bbRoiY, bbRoiWidth, bbRoiHeight);
                                        }
                                        // The media id becomes the postfix handed to every
                                        // saveThumbnail call, including those for secondary
                                        // images.
                                        postfix = String.valueOf(context.get("mediaId"));
                                }
                                generateThumbnails(file, slideFile, vi, roi, bbRoi, rotation, postfix);
            } finally {
                VirtualImagePool.getInstance().checkinVirtualImage(vi);
            }
        } else {
            LOGGER.warn("Couldn't get image for thumbnail generation: " + slideFile.getAbsolutePath());
        }
    }

    /**
     * @param file The file to generate thumbnails for
     * @param slideFile The file to use to create the root directory of the thumbnails - this may be different from
     *            the file parameter for example if the file parameter is an inner video file of an m-scope archive
     * @param rotation rotation to apply
     */
    private void generateThumbnails(IngesterFile file, File slideFile, VirtualImage vi,
                                                                    RelativeArea clippingROI, RelativeArea bbClippingRoi, double rotation, String postfix)
                    throws MScopeException, IOException {
        LOGGER.info("Generating thumbnail: [File=" + file.getFilename() + "]");
        // The client view is built over the clipping region, so the memory estimate on the next
        // line uses the clipped top-layer area.
        ClientVirtualImage clientvi = VirtualImageBuilder.getVirtualImage(vi.getPhysicalSlide(), clippingROI);
        if (!canCreateThumbnails(clientvi.getTopMagnificationLevel().getLayerSize().getArea())) {
            LOGGER.error("Not enough memory to generate thumbnails for image with " +
                         clientvi.getTopMagnificationLevel().getLayerSize().getArea() + " pixels");
            return;
        }

        PixelDimension slideSize = clientvi.getReferenceSize();
        // Decode memory is estimated from the reference size, but it is only checked when the
        // image is flat and larger than the ResolutionThreshold parameter, which defaults to
        // 1,310,720.
        long mediaSize = ImageDecoder.getMemoryRequirements(vi.getFormat(),
                slideSize.getWidth(), slideSize.getHeight());
        Long resolutionParameterValue = parameters.getParameterValue("ResolutionThreshold", 1310720L);

        if (VirtualImageUtils.isFlatAndHuge(vi, resolutionParameterValue)) {
            // When memory is short, one attempt is made to free it for decoding and the check is
            // repeated. If it still fails, the method logs the shortfall in kilobytes (bytes
            // divided by 1024) and writes nothing.
            if (!MemoryCheckUtil.isEnoughMemoryToDecode(mediaSize)) {
                MemoryCheckUtil.ensureMinimumMemoryForDecoding(vi.getFormat(), slideSize.getWidth(),
                        slideSize.getHeight());
                if (!MemoryCheckUtil.isEnoughMemoryToDecode(mediaSize)) {
                    LOGGER.error("Not enough memory to generate thumbnails: [Needed="
                            + MemoryCheckUtil.getNeededMemoryToDecode(mediaSize) / 1024 + "kb]");
                    return;
                }
            }
        }

        File rootPath = slideFile;
        // For file-backed slides other than MScopeJar images, thumbnails are rooted at the slide's
        // own file instead of the slideFile argument.
        if (vi instanceof FileSlide && !(vi instanceof MScopeJarVirtualImage)) {
            rootPath = ((FileSlide)vi).getSlideFile();
        }

        boolean overwrite = parameters.getParameterValue("Overwrite", true);
        Iterable<PixelDimension> dimensions = ThumbnailProperties.getSupportedThumbnailDimensions();

        // One unpadded thumbnail at the maximum dimension is rendered once and reused for every
        // size below. The rotated variant is rendered only for a nonzero rotation; otherwise it is
        // the same object.
        BufferedImage thumbnail = generateUnpaddedThumbnail(vi,
                ImageSelectionFactory.getBrightFieldImageSelection(),
                ThumbnailProperties.getMaximumThumbnailDimension(), clippingROI);
        BufferedImage rotatedThumbnail = (rotation != 0.0) ? getRotatedThumbnail(vi,
                ImageSelectionFactory.getBrightFieldImageSelection(),
                ThumbnailProperties.getMaximumThumbnailDimension(), clippingROI, bbClippingRoi,
                Rotation.getRotation(rotation)) : thumbnail;

        // Applet thumbnails use the unrotated image, sized from the slide's reference width and
        // height, and pass false for the flag that the sized thumbnails pass as true.
        for (String identifier : new String[] {"applet", "applet128"}) {
            ThumbnailSizeSpecifications size = new ThumbnailSizeSpecifications(identifier);
            PixelDimension appletDimension = ThumbnailProperties.getThumbnailDimension(size,
                    slideSize.getWidth(), slideSize.getHeight());
            saveThumbnail(thumbnail, rootPath, ThumbnailProperties.getAppletMapDirectory(identifier),
                    appletDimension, overwrite, false, postfix);
        }

        // Each supported dimension gets the rotated image when a rotation was given.
        for (PixelDimension dimension : dimensions) {
            saveThumbnail(rotatedThumbnail, rootPath, ThumbnailProperties.getMapDirectory(dimension),
                    dimension, overwrite, true, postfix);
        }
        // Secondary images of a multi-image slide are rendered over their complete area, with no
        // clipping or rotation, but are still saved with the postfix.
        if (vi instanceof MultiImageSlide) {
            MultiImageSlide misVi = (MultiImageSlide)vi;
            for (SubImageType subImageName : misVi.getAvailableSecondaryImages()) {
                VirtualImage subImage = misVi.getSecondaryImage(subImageName);
                if (subImage != null) {
                    BufferedImage siThumbnail = generateUnpaddedThumbnail(subImage,
                            ImageSelectionFactory.getBrightFieldImageSelection(),
                            ThumbnailProperties.getMaximumSubimageThumbnailDimension(), RelativeArea.COMPLETE_RELATIVE_AREA);
                    PixelDimension subImageSize = subImage.getPhysicalSlide().getSlideSize();
                    ThumbnailSizeSpecifications size = new ThumbnailSizeSpecifications("subimage");
                    PixelDimension dims = ThumbnailProperties.getThumbnailDimension(size, subImageSize.getWidth(), subImageSize.getHeight());
                    saveThumbnail(siThumbnail, rootPath,
                            ThumbnailProperties.getSubimageAppletMapDirectory(subImageName),
                            dims, overwrite, false, postfix);
                    for (PixelDimension dimension : dimensions) {
                        saveThumbnail(siThumbnail, rootPath,
                                ThumbnailProperties.getSubimageMapDirectory(subImageName, dimension), dimension,
                                overwrite, true, postfix);
                    }
                } else {
                    // A listed secondary image that cannot be fetched is only logged; the
                    // remaining ones are still processed.
                    LOGGER.warn("Cannot create subimages for " + subImageName + "-image of " + file.getFilename());
                }
            }
        }
    }

    /**
     * Estimates 6 bytes per pixel for layers at or above MAX_LAYER_SIZE. For example, 50,000,000
     * pixels need 300,000,000 bytes. While that exceeds available memory, up to three System.gc
     * calls are made, and the final comparison is a strict less-than.
     */
    private static boolean canCreateThumbnails(long area) {
        if (area < MAX_LAYER_SIZE) return true;

        long req = area * 6; // rough estimate of the bytes needed to build the thumbnails

        if (req > getAvailMemory()) {
            for (int i = 0; i < 3 && req > getAvailMemory(); i++) {
                LOGGER.debug("Starting garbage collection");
                long startTime = System.currentTimeMillis();
                System.gc();
                LOGGER.debug("Execution completed in " + (System.currentTimeMillis() - startTime) + "ms");
            }
        }
        return req < getAvailMemory();
    }

    private static long getAvailMemory() {
        Runtime rt = Runtime.getRuntime();
        // Heap still available is the unallocated headroom (max minus total) plus the free part of
        // the current heap. For example, a max of 1024 MB, total 512 MB and free 100 MB gives 612
        // MB.
        return (rt.maxMemory() - rt.totalMemory() + rt.freeMemory());
    }

}
