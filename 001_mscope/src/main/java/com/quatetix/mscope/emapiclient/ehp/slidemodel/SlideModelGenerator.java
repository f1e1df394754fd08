package com.quatetix.mscope.emapiclient.ehp.slidemodel;

import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.emapiclient.metadata.MediaMetadataReader;
import com.quatetix.mscope.emapiclient.provider.ImageProductionConfiguration;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.slides.MediaType;
import com.quatetix.mscope.imaging.slides.SlideCapability;
import com.quatetix.mscope.imaging.slides.physical.PhysicalSlide;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.DestroyableVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

import java.net.URL;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Generates a SlideModel based on the content from the MediaMetadataReader.
 */
class SlideModelGenerator
{
    private static final Logger LOGGER = Logger.getLogger(SlideModelGenerator.class);

    /**
     * Sets values on the provided slide model based on the information from the metadata reader.
     *
     * @param metadataReader The metadata reader to get the information from.
     * @param slideModel The SlideModel to add the media information to.
     * @param configuration The image production configuration.
     * @return The status of the protocol.
     * @throws Exception Thrown if we encounter an error reading the metadata or filling the SlideModel.
     */
    static ProtocolStatus appendToSlideModel(MediaMetadataReader metadataReader,
            ImageProductionConfiguration configuration, MutableSlideModel slideModel)
            throws Exception
    {
        // Protocol information goes first because appendMediaInformation reads the transport
        // protocol set here to decide whether configuration limits apply to the virtual image.
        ProtocolStatus status = appendProtocolInformation(metadataReader, slideModel);

        appendMediaInformation(metadataReader, configuration, slideModel);

        //Copy static attributes from metadata reader
        slideModel.setSlideAttributes(metadataReader.getStaticAttributes());

        // Set filename on the model, if we have one.
        NameValuePair filename = slideModel.getAttributeByName("mScope Filename");
        // Attribute lookup ignores case and returns the first match. setSlideAttributes appends
        // rather than replaces, so if the same model is filled more than once, the earliest
        // filename attribute wins. A missing or empty value leaves the filename unchanged.
        if (filename != null && !StringUtils.isEmpty(filename.getValue())) {
            slideModel.setFilename(filename.getValue());
        }

        return status;
    }

    /**
     * Sets the protocol properties on the slide model.
     *
     * @param metadataReader The metadata reader to get the information from.
     * @param slideModel The MutableSlideModel to set the protocol properties on.
     * @return The status of the protocol.
     * @throws Exception Thrown if we encounter an error setting the information on the slide model.
     */
    private static ProtocolStatus appendProtocolInformation(MediaMetadataReader metadataReader,
                                                          MutableSlideModel slideModel)
            throws Exception
    {
        Map<String, String> props = metadataReader.getProtocolProperties();

        // A non-empty redirect ends this step early: transport and dataurl are ignored and the
        // redirect URL becomes the slide data reference. A malformed URL throws
        // MalformedURLException out of appendToSlideModel.
        String redirect = props.get("redirect");
        if (!StringUtils.isEmpty(redirect)) {
            URL redirectUrl = new URL(redirect);
            slideModel.setSlideDataReference(redirectUrl);
            return new ProtocolStatus(redirectUrl);
        }

        String transport = props.get("transport");
        if (!StringUtils.isEmpty(transport)) {
            slideModel.setTransportProtocol(transport);
        }

        // Overrides the data reference, which otherwise comes from the media reference URL.
        String dataUrl = props.get("dataurl");
        if (!StringUtils.isEmpty(dataUrl)) {
            slideModel.setSlideDataReference(new URL(dataUrl));
        }

        // Built without a URL, so isRedirected() returns false.
        return new ProtocolStatus();
    }

    /**
     * Appends the media properties to a slide model.
     *
     * @param metadataReader The metadata reader to get the information from.
     * @param slideModel The MutableSlideModel to set the media information on.
     * @param configuration The configuration of the image production environment.
     * @throws Exception Thrown if we encounter an error setting the information on the slide model
     *                   or creating the virtual image.
     */
    private static void appendMediaInformation(MediaMetadataReader metadataReader,
            ImageProductionConfiguration configuration, MutableSlideModel slideModel)
            throws Exception
    {
        Map<String, String> mediaProperties =  metadataReader.getMediaProperties();

        // Only the exact value "modified" sets the flag, and this code can only set it, never
        // clear it.
        if (StringUtils.isEqual("modified", 
                mediaProperties.get("imageFidelity"))) {
            slideModel.setModifiedImage();
        }

        // If clipping information was provided read it in, otherwise default to complete area.
        String clipping = mediaProperties.get("clipping");
        // Must be set before the virtual image is built below, because the builder reads the
        // clipping ROI. An unparseable value falls back to the complete area instead of failing.
        if (!StringUtils.isEmpty(clipping)) {
            slideModel.setClippingROI(parseClippingROI(clipping));
        }

        // If clipping information was provided read it in, otherwise default to complete area.
        String bbClipping = mediaProperties.get("bbClipping");
        // The bounding-box ROI is only used by setClippingCorners at the end of this method.
        if (!StringUtils.isEmpty(bbClipping)) {
            slideModel.setBbClippingROI(parseClippingROI(bbClipping));
        }

        String rotation = mediaProperties.get("rotation");
        // A non-numeric rotation makes Double.valueOf throw NumberFormatException, which aborts
        // the whole append.
        if (!StringUtils.isEmpty(rotation)) {
            slideModel.setInitialRotation(Rotation.getRotation(Double.valueOf(rotation)));
        }

        String subImages = mediaProperties.get("subImages");
        if (!StringUtils.isEmpty(subImages)) {
            // Each semicolon-separated token is added in order, and duplicates are kept.
            for (String subImage: subImages.split(";")) {
                slideModel.addSubImage(SubImageType.fromString(subImage));
            }
        }

        PhysicalSlide slide = metadataReader.getSlideProperties();
        if (slide != null) {
            // Both values stay zero only for a "jpip" transport (case ignored). A null transport
            // is not JPIP, so the configuration limits apply.
            long maxArea = 0;
            double minOpticalZoom = 0;

            // Without a JPIP transport, limit the area and zoom levels by the configuration.
            if (!"jpip".equalsIgnoreCase(slideModel
                    .getTransportProtocol())) {
                maxArea = configuration.getGlobalAvailablePixels();
                minOpticalZoom = configuration.getMinimumOpticalZoom();
            }

            DestroyableVirtualImage image = VirtualImageBuilder.getVirtualImage(slide,
                    slideModel.getClippingROI(), maxArea, minOpticalZoom);

            slideModel.setVirtualImage(image);
        }

        // The protocol properties are read again because the redirect result is not passed in from
        // appendProtocolInformation.
        String slideDescription = metadataReader.getSlideDescription();
        Map<String, String> props = metadataReader.getProtocolProperties();
        String redirect = props.get("redirect");

        if (StringUtils.isEmpty(redirect)) {
            slideModel.setSlideDescription(slideDescription);
        } else {
            // On a redirect, a description already on the model is kept and the new one is
            // appended after a newline. For example, "A" followed by "B" gives "A\nB".
            String prevSlideDescription = slideModel.getSlideDescription();
            slideModel.setSlideDescription(StringUtils.isEmpty(prevSlideDescription)
                    ? slideDescription
                    : slideModel.getSlideDescription() + "\n" + slideDescription);
        }

        try {
            // A missing or unknown mediaType makes valueOf throw. The exception is logged and the
            // model keeps its current media type.
            slideModel.setMediaType(MediaType.valueOf(mediaProperties.get(
                    "mediaType")));
        } catch (Exception e) {
            LOGGER.warn("Could not read/set media type.", e);
        }

        slideModel.setManufacturer(metadataReader.getManufacturer());
        slideModel.setMediaFormat(metadataReader.getFormat());

        setSlideCapabilities(mediaProperties, slideModel);

        // Must run last because it needs the rotation, the bounding-box ROI and the virtual image
        // set above.
        setClippingCorners(slideModel);
    }

    /**
     * Sets the slide capabilities on the model.
     *
     * @param mediaProperties The dictionary of media properties.
     * @param slideModel The slide model to set the capabilities on.
     */
    private static void setSlideCapabilities(Map<String, String> mediaProperties,
            MutableSlideModel slideModel)
    {
        String capabilityList = mediaProperties.get("slideCapabilities");
        if (!StringUtils.isEmpty(capabilityList)) {
            // Names are split on commas only and must match SlideCapability constants exactly.
            // Spaces around commas or an unknown name make valueOf throw IllegalArgumentException.
            // Capabilities are only switched on, never off.
            String[] capabilities = capabilityList.split(",");
            for (String capability: capabilities) {
                switch (SlideCapability.valueOf(capability)) {
                    case NATIVE_EXPORT_CAPABILITY:
                        slideModel.setNativeExportSupported(true);
                        break;
                    case IMAGE_EXTRACTION_CAPABILITY:
                        slideModel.setImageExtractionSupported(true);
                        break;
                    default:
                        // Don't do anything.
                        break;
                }
            }
        }
    }

    /**
     * Parses a clipping ROI string representation into a RelativeArea object, defaulting to a
     * complete area in case the string is not parseable.
     *
     * @param clipping
     *            String representation of the ROI
     * @return RelativeArea representation of the ROI, or default on failure to parse.
     */
    private static RelativeArea parseClippingROI(String clipping)
    {
        if (!StringUtils.isEmpty(clipping)) {
            // Expects exactly four semicolon-separated numbers x;y;w;h, e.g. "0.1;0.2;0.5;0.5".
            // Any other count or a non-number logs a warning and returns the complete area.
            String[] parts = clipping.split(";");
            if (parts.length == 4) {
                try {
                    double x = Double.parseDouble(parts[0]);
                    double y = Double.parseDouble(parts[1]);
                    double w = Double.parseDouble(parts[2]);
                    double h = Double.parseDouble(parts[3]);
                    return new RelativeArea(x, y, w, h);
                } catch(NumberFormatException e) {
                    LOGGER.warn("Could not parse clipping ROI string " + clipping);
                }
            } else {
                LOGGER.warn("Could not parse clipping ROI string " + clipping);
            }
        }
        return RelativeArea.COMPLETE_RELATIVE_AREA;
    }

    /**
     * Sets clipping corners in case the initial rotation of the slide model data is not 0.
     *
     * @param slideModel MutableSlideModel to set the clipping corners on
     */
    private static void setClippingCorners(MutableSlideModel slideModel) {
        // if rotation is zero there is no clipping correction to apply
        Rotation rotation = slideModel.getInitialRotation();
        // With no rotation, the model keeps its default clipping corners.
        if (rotation == Rotation.NO_ROTATION) {
            return;
        }

        ClientVirtualImage virtualImage = slideModel.getVirtualImage();
        if (virtualImage == null) {
            return;
        }

        // The corners come from the bounding-box ROI rather than the clipping ROI, combined with
        // the slide size and the reference size of the virtual image.
        slideModel.setClippingCorners(
                AffineTransformUtils.getClippingCorners(slideModel.getBbClippingROI(),
                        virtualImage.getPhysicalSlide().getSlideSize(),
                        virtualImage.getReferenceSize(),
                        rotation));
    }

    /**
     * Status of the protocol information, carrying the URL we're being redirected to, if any.
     */
    public static class ProtocolStatus
    {
        private final URL redirectedTo;

        /**
         * Constructor for a protocol that redirects to another URL.
         *
         * @param redirectedTo The URL to redirect to.
         */
        private ProtocolStatus(URL redirectedTo)
        {
            this.redirectedTo = redirectedTo;
        }

        private ProtocolStatus() {
            redirectedTo = null;
        }

        /**
         * True only for a status built from a non-empty redirect property.
         */
        public boolean isRedirected()
        {
            return (redirectedTo != null);
        }

        public URL getRedirectedTo()
        {
            return redirectedTo;
        }
    }
}
