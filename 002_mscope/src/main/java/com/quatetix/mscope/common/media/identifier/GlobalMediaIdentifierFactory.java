package com.quatetix.mscope.common.media.identifier;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds GlobalMediaIdentifier values whose external form is a query-style string of key=value
 * pairs joined by "&", and reads ids back out of such strings.
 */
public class GlobalMediaIdentifierFactory {
	
	// URL query parameter names.
	private static final String DOCUMENT_ID     = "documentId";
	private static final String MEDIA_ID        = "mediaId";
	private static final String MEDIA_INFO_ID   = "mediaInfoId";
	private static final String SLIDE_FILE_NAME = "slideFileName";
    private static final String ACCESSION_NUMBER = "AccessionNumber";
    private static final String STUDY_ID = "StudyID";
    private static final String SERIES_IUID = "SeriesIUID";
    private static final String SERIES_INSTANCE_UID = "SeriesInstanceUID";
    private static final String INSTANCE_UID = "InstanceUID";

    /**
     * Get an media identifier for a media or media info reference, from its IDs.
     * @param documentId a document id, greater than zero.
     * @param mediaId a media id, greater than zero.
     * @param mediaInfoId a media info id, greater than 0.
     * @return an identifier object.
     * @throws IllegalArgumentException if no valid combination of document ID/media ID, media ID, or
     * media info ID given.
     */
    public static GlobalMediaIdentifier getGlobalMediaIdentifierForMedia(
            int documentId,
            int mediaId,
            int mediaInfoId) {
        GlobalMediaIdentifier globalMediaId;
        // Precedence is a document/media pair, then a media id alone, then a media info id. A
        // document id without a media id is dropped, e.g. (123, 0, 7) gives "mediaInfoId=7".
        if (isValidId(documentId) && isValidId(mediaId)) {
            // Both document id and media id given.
            globalMediaId = new GlobalMediaIdentifier(DOCUMENT_ID + "=" + documentId + "&" + MEDIA_ID + "=" + mediaId);
        }
        else if (isValidId(mediaId)) {
            // Media id only.
            globalMediaId = new GlobalMediaIdentifier(MEDIA_ID + "=" + mediaId);
        }
        else if (isValidId(mediaInfoId)) {
            // Media info id only.
            globalMediaId = new GlobalMediaIdentifier(MEDIA_INFO_ID + "=" + mediaInfoId);
        }
        else {
            throw new IllegalArgumentException("Input must contain at least a case-ID/media-ID pair, a media-ID or a mediaInfo-ID");
        }
        return globalMediaId;
    }
    
    /**
     * Get the media id from a global media id.
     * @param globalMediaIdentifier a non-null global media identifier.
     * @return a media id, 0 if not a media id.
     */
    public static int getMediaId(GlobalMediaIdentifier globalMediaIdentifier) {
        // A missing, blank or non-numeric mediaId yields 0.
        Map<String, String> params = new HashMap<String, String>();
        MediaIdentifierUtil.tokenizeQueryStringIntoMap(params, globalMediaIdentifier.toExternalForm());
        return getParam(MEDIA_ID, params);
    }

    /**
     * Get an media identifier for a media or media info reference, from its InstanceUID.
     * @param uuid a non-null InstanceUID.
     * @return an identifier object.
     */
    public static GlobalMediaIdentifier getGlobalMediaIdentifierForInstanceUUID(
            String uuid) {
        return new GlobalMediaIdentifier(INSTANCE_UID + "=" + uuid);
    }

    /**
     * Get an media identifier for a media or media info reference, from a file path.
     * @param filePath a non-null, possibly empty path to the file holding the media
     *                 on the local file system, e.g. "office.svs"
     * @return an identifier object.
     */
    static GlobalMediaIdentifier getGlobalMediaIdentifierForFile(String filePath) {
        // The raw path becomes the identifier with no key prefix, so getMediaId returns 0 for it.
        return new GlobalMediaIdentifier(filePath);
    }

    /**
     * Get an media identifier for a media or media info reference, from a parameter string.
     * @param uri URI holding the media identifier, does not contain the base URL of the resource,
     * only media parameters, e.g. "?documentId=123&mediaId=456&slideFileName=office.svs..."
     * @return an identifier object.
     */
    public static GlobalMediaIdentifier getGlobalMediaIdentifier(String uri) {
        // Blank input is rejected here. A null would otherwise fail inside the tokenizer.
        if (MediaIdentifierUtil.isEmptyString(uri)) {
            throw new IllegalArgumentException("Input is empty");
        }
        Map<String, String> params = new HashMap<String, String>();
        MediaIdentifierUtil.tokenizeQueryStringIntoMap(params, uri);

        GlobalMediaIdentifier result;
        int mediaId = getParam(MEDIA_ID, params);
        int mediaInfoId = getParam(MEDIA_INFO_ID, params);
        String fileName =  params.get(SLIDE_FILE_NAME);
        String studyID = params.get(STUDY_ID);
        String seriesInstanceUID = params.get(SERIES_INSTANCE_UID);
        String seriesIUID = params.get(SERIES_IUID);
        String instanceUUID = params.get(INSTANCE_UID);
        String accessionNumber = params.get(ACCESSION_NUMBER);

        // Numeric ids take precedence over slideFileName, which takes precedence over the
        // UID-style keys. The document id is read only in this branch and is kept only alongside a
        // valid media id.
        if (isValidId(mediaId) || isValidId(mediaInfoId)) {
            result = getGlobalMediaIdentifierForMedia(getParam(DOCUMENT_ID, params),
                            mediaId, mediaInfoId);
        }
        else if (!MediaIdentifierUtil.isEmptyString(fileName)) {
            result = new GlobalMediaIdentifier(SLIDE_FILE_NAME + "=" + fileName);
        }
        else {
            // Any one of the five UID-style keys lets the input through, but only the InstanceUID
            // value is written into the identifier.
            if (MediaIdentifierUtil.isEmptyString(accessionNumber) && MediaIdentifierUtil.isEmptyString(studyID) &&
                    MediaIdentifierUtil.isEmptyString(seriesInstanceUID) &&
                    MediaIdentifierUtil.isEmptyString(seriesIUID) && MediaIdentifierUtil.isEmptyString(instanceUUID)) {
                throw new IllegalArgumentException("Input reference must contain " +
                        "a mediaId, mediaInfoId, fileName, or instanceUUID parameter: " + uri);
            } else {
                result = new GlobalMediaIdentifier(INSTANCE_UID + "=" + instanceUUID);
            }
        }
        return result;
    }

    /**
     * Wraps the string as-is, with no validation or reduction to known keys.
     */
    public static GlobalMediaIdentifier getGlobalMediaIdentifierForDeserializedMessage(String uri) {
        return new GlobalMediaIdentifier(uri);
    }

    /**
     * Get a unique asset string from a URI. 
     * This method extracts a minimal set of unique parameters from an asset URI, an asset parameter string or
     * a simple file path. 
     * It extracts either a document ID, a media ID, or a file name from the input.
     * @param uri a URI that may be an asset URI, a media parameter string, or a simple file path.
     * @return a unique asset string, either in the form "documentId=n", "mediaId=n", or "slideFileName=thefile.svs".
     */
    public static String resolveUniqueAsset(String uri) {
        if (MediaIdentifierUtil.isEmptyString(uri)) {
            throw new IllegalArgumentException("Input is empty");
        }
        Map<String, String> params = new HashMap<String, String>();
        MediaIdentifierUtil.tokenizeQueryStringIntoMap(params, uri);

        String result;
        int documentId = getParam(DOCUMENT_ID, params);
        int mediaId = getParam(MEDIA_ID, params);
        String fileName =  params.get(SLIDE_FILE_NAME);
        // Unlike getGlobalMediaIdentifier, a document id wins over a media id here, e.g.
        // "?documentId=123&mediaId=456" gives "documentId=123".
        if (isValidId(documentId)) {
            result = DOCUMENT_ID + "=" + documentId;
        }
        else if (isValidId(mediaId)) {
            result = MEDIA_ID + "=" + mediaId;
        }
        else if (!MediaIdentifierUtil.isEmptyString(fileName)) {
            result = SLIDE_FILE_NAME  + "=" + fileName;
        }
        else {
            throw new IllegalArgumentException("Input contains no recognized identifier: '" + uri + "'");
        }
        return result;
    }

    private static boolean isValidId(int id) {
        // Zero and negative values count as absent, and getParam returns 0 for anything it cannot
        // parse.
        return id > 0;
    }

    private static int getParam(String paramName, Map<String, String> params) {
        int result = 0;
        String paramValue = params.get(paramName);
        if (!MediaIdentifierUtil.isEmptyString(paramValue)) {
            try {
                // Integer.valueOf does not trim, so " 5" and values outside the int range fall
                // into the catch and leave 0.
                result = Integer.valueOf(paramValue);
            }
            catch (NumberFormatException ignore) {
            }
        }
        return result;
    }
}
