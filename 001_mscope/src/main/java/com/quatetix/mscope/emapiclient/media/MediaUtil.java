/*
 * Builds a Media object for one PACS image. It forms the image URL from a base URL and the image's
 * own query parameters, and keys the media by the image's instance UID. It then copies each
 * requested DICOM element as a number or, failing that, a string. Last it sets fixed study,
 * series, instance and annotation-count attributes, all with ids in one lowercase dotted scheme.
 */
package com.quatetix.mscope.emapiclient.media;

import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifierFactory;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.common.mediaset.Attributes;
import com.quatetix.mscope.common.mediaset.Media;
import com.quatetix.mscope.common.mediaset.MediaImpl;
import com.quatetix.mscope.common.mediaset.attribute.NumberAttributeIdentifier;
import com.quatetix.mscope.common.mediaset.attribute.StringAttributeIdentifier;
import com.quatetix.mscope.emapiclient.pacs.PacsImage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

/**
 * 
 * Utility class for building Media objects
 *
 */
public class MediaUtil {

    /**
     * The singleton logger
     */
    public static final Logger LOGGER = Logger.getLogger(MediaUtil.class);


    /**
     * Each identifier below has the form getResourceId produces; for example
     * "attribute.dicom.series.number" equals getResourceId("Series Number").
     */
    public static final String DICOM_ATTRIBUTE_PREFIX = "attribute.dicom";
    public static final StringAttributeIdentifier DICOM_STUDY_UID_ATTRIBUTE = new StringAttributeIdentifier(DICOM_ATTRIBUTE_PREFIX + ".study.uid", "Study UID", true, true);
    public static final StringAttributeIdentifier DICOM_SERIES_INSTANCE_UID_ATTRIBUTE = new StringAttributeIdentifier(DICOM_ATTRIBUTE_PREFIX + ".series.instance.uid", "Series Instance UID", true, true);
    public static final NumberAttributeIdentifier DICOM_SERIES_NUMBER_ATTRIBUTE = new NumberAttributeIdentifier(DICOM_ATTRIBUTE_PREFIX + ".series.number", "Series Number", true, true);
    public static final StringAttributeIdentifier DICOM_INSTANCE_UID_ATTRIBUTE = new StringAttributeIdentifier(DICOM_ATTRIBUTE_PREFIX + ".instance.uid", "Instance UID", true, true);
    public static final NumberAttributeIdentifier DICOM_INSTANCE_NUMBER_ATTRIBUTE = new NumberAttributeIdentifier(DICOM_ATTRIBUTE_PREFIX + ".instance.number", "Instance Number", true, true);

    /**
     * Convert a PacsImage into a Media object
     * 
     * @param pacsImage the image to convert
     * @param dicomAttributes names of the DICOM attributes copied onto the media
     * @param baseUrl the base URL of the image service
     * @param numberOfAnnotations the number of annotations of the image
     * @return the media object
     * @throws MalformedURLException if the image URL cannot be built
     */
    public static Media toMedia(PacsImage pacsImage, List<String> dicomAttributes, final URL baseUrl, final int numberOfAnnotations) throws MalformedURLException {
        // The base URL's string form, a fixed path and the image's query string are joined as
        // text; an unparsable result throws MalformedURLException to the caller.
        URL url = new URL(baseUrl + "/jdgshttp?" + pacsImage.toParams());

        // The instance UID is the only key used: it feeds the global media identifier and both
        // string arguments of the media.
        MediaReference reference = new MediaReferenceImpl(url, GlobalMediaIdentifierFactory.getGlobalMediaIdentifierForInstanceUUID(pacsImage.getInstanceUID()));
        MediaImpl media = new MediaImpl(reference, url, pacsImage.getInstanceUID(), pacsImage.getInstanceUID(), false);

        // Read only inside the loop, so an empty attribute list never touches the DICOM object.
        DicomObject dicomObject = pacsImage.getDicomObject();
        for (String dicomAttribute : dicomAttributes) {
            // Spaces are stripped before lookup, so "Series Description" reaches Tag.toTag as
            // "SeriesDescription".
            int tag = Tag.toTag(dicomAttribute.replaceAll(" ", ""));
            // numeric attribute first, string attribute if the value is not numeric
            try {
                media.setAttribute(new NumberAttributeIdentifier(getResourceId(dicomAttribute), dicomAttribute, true, true), dicomObject.getInt(tag));
            } catch (UnsupportedOperationException upex) {
                // Reached when getInt throws UnsupportedOperationException; the same resource id
                // is reused with a string identifier, so a name maps to one id whichever kind is
                // stored.
                media.setAttribute(new StringAttributeIdentifier(getResourceId(dicomAttribute), dicomAttribute, true, true), dicomObject.getString(tag));
            }

        }
        // Set after the requested attributes; a requested name like "Series Number" yields the
        // same id string as the constant used here.
        media.setAttribute(DICOM_STUDY_UID_ATTRIBUTE, pacsImage.getStudyUID());
        media.setAttribute(DICOM_SERIES_INSTANCE_UID_ATTRIBUTE, pacsImage.getSeriesInstanceUID());
        media.setAttribute(DICOM_SERIES_NUMBER_ATTRIBUTE, pacsImage.getSeriesNumber());
        media.setAttribute(DICOM_INSTANCE_UID_ATTRIBUTE, pacsImage.getInstanceUID());
        media.setAttribute(DICOM_INSTANCE_NUMBER_ATTRIBUTE, pacsImage.getInstanceNumber());
        media.setAttribute(Attributes.NUMBER_ANNOTATIONS_ATTRIBUTE, numberOfAnnotations);

        return media;
    }

    public static String getResourceId(String dicomAttribute) {
        // Each single space becomes a dot before lowercasing: "Series Description" gives
        // "attribute.dicom.series.description", and two spaces leave an empty segment.
        return (DICOM_ATTRIBUTE_PREFIX + "." + dicomAttribute.replaceAll(" ", ".")).toLowerCase(Locale.ROOT);
    }
}
