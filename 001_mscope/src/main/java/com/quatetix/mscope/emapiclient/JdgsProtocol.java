/*
 * Collects the string constants used to build and read media-server requests and responses:
 * multipart boundary markers, HTTP header names and content types, query-parameter names and a set
 * of attribute keys and values. The interface declares no methods, so every member is an
 * implicitly public static final constant that code can reference or inherit by implementing it.
 * Several constants are composed from others, so changing a shared piece such as the boundary key
 * changes every value built from it.
 */
package com.quatetix.mscope.emapiclient;

public interface JdgsProtocol
{
    /**
     * The boundary strings are built by concatenation: the segment separator is "--abracadabra",
     * which comes before each part, and the end indicator adds a trailing "--" to give
     * "--abracadabra--".
     */
    String MULTIPART_SEPARATOR_PREFIX = "--";
    String MULTIPART_SEPARATOR_KEY = "abracadabra";
    String MULTIPART_SEGMENT_SEPARATOR = MULTIPART_SEPARATOR_PREFIX + MULTIPART_SEPARATOR_KEY;
    String MULTIPART_END_INDICATOR = MULTIPART_SEPARATOR_PREFIX + MULTIPART_SEPARATOR_KEY + MULTIPART_SEPARATOR_PREFIX;
    String CONTENT_TYPE_HEADER = "Content-Type";
    /**
     * The boundary parameter quotes the same key that the separators above use, so the header and
     * the body markers stay in step whenever the key changes.
     */
    String CONTENT_TYPE_MULTIPART = "multipart/x-mixed-replaces; boundary=\"" + MULTIPART_SEPARATOR_KEY + "\"";
    String CONTENT_TYPE_TEXT = "text/plain";
    String CONTENT_TYPE_IMAGE_PREFIX = "image/";
    /**
     * Composed from the image prefix, this gives "image/jpeg".
     */
    String CONTENT_TYPE_JPEG_IMAGE = CONTENT_TYPE_IMAGE_PREFIX + "jpeg";
    String CONTENT_LENGTH_HEADER = "Content-Length";
    String JDGS_SLIDE_ID_PARAMETER_NAME = "slideId";
    String JDGS_SECURITY_TOKEN_PARAMETER_NAME = "securityToken";
    String JDGS_SECURITY_TOKENS_PARAMETER_NAME = "securityTokens";
    String JDGS_SRC_PARAMETER_NAME = "src";
    String JDGS_SIZE_PARAMETER_NAME = "size";
    String JDGS_WIDTH_PARAMETER_NAME = "width";
    String JDGS_HEIGHT_PARAMETER_NAME = "height";
    String JDGS_QUERY_TYPE_PARAMETER = "queryType";
    String JDGS_OUTPUT_TYPE_PARAMETER = "outputType";
    /**
     * The tiles parameter carries several tiles in one value: tiles are separated by the comma
     * below and the parts within one tile by the colon, for example "a:b,c:d".
     */
    String JDGS_TILES_PARAMETER = "tiles";
    String JDGS_TILES_PARAMETER_SEPARATOR_TILES = ",";
    String JDGS_TILES_PARAMETER_SEPARATOR_TILEPARTS = ":";
    String JDGS_LAYER_PARAMETER = "layer";
    String JDGS_ZLEVEL_PARAMETER = "zlevel";
    String JDGS_IMAGE_PARAMETER = "image";
    String JDGS_QUALITY_PARAMETER = "quality";
    String JDGS_ACTION_PARAMETER = "action";
    String JDGS_INFO_PARAMETER = "info";
    String JDGS_DEFAULT_THUMBNAIL_PARAMETER = "defaultThumbnail";
    String JDGS_X_COORDINATE_PARAMETER = "x";
    String JDGS_Y_COORDINATE_PARAMETER = "y";
    String JDGS_DEFAULT_ON_ERROR_PARAMETER = "defaultOnError";
    String JDGS_CLIPPING_PARAMETER = "clipping";
    String JDGS_BB_CLIPPING_PARAMETER = "bbClipping";

    String JDGS_SLIDE_PROPERTIES = "physicalSlideProperties";
    String JDGS_SLIDE_CAPABILITIES = "slideCapabilities";
    String JDGS_SUBIMAGES_LIST_PROPERTIES = "subImages";
    String JDGS_TILE_ABSOLUTE_X_POSITION = "absX";
    String JDGS_TILE_ABSOLUTE_Y_POSITION = "absY";
    String JDGS_SLIDE_DESCRIPTION = "slideDescription";
    String JDGS_SLIDE_MANUFACTURER = "Manufacturer";
    String JDGS_SLIDE_FORMAT = "Format";
    String JDGS_MEDIA_TYPE = "mediaType";
    /**
     * This value contains a space, so it must be URL-encoded if it is placed in a query string.
     */
    String JDGS_SLIDE_FILENAME = "mScope Filename";
    String JDGS_MAGNIFICATION_ATTRIBUTE = "magnification";
    String JDGS_PROTOCOL_DATA_URL_PARAMETER = "dataurl";
    String JDGS_PROTOCOL_TRANSPORT_PARAMETER = "transport";
    /**
     * These three values share the transport prefix with the parameter name above them.
     */
    String JDGS_PROTOCOL_TRANSPORT_JDGS = "jdgs";
    String JDGS_PROTOCOL_TRANSPORT_JPIP = "jpip";
    String JDGS_PROTOCOL_TRANSPORT_LOCAL = "local";
    String JDGS_PROTOCOL_REDIRECT_PARAMETER = "redirect";
    String JDGS_GENERATE_TIFF_PARAMETER = "generateTiff";
    /**
     * The four roi.* names give x, y, width and height, and the bb.roi.* names repeat the same
     * four under a "bb." prefix.
     */
    String JDGS_ROI_X_PARAMETER = "roi.x";
    String JDGS_ROI_Y_PARAMETER = "roi.y";
    String JDGS_ROI_WIDTH_PARAMETER = "roi.width";
    String JDGS_ROI_HEIGHT_PARAMETER = "roi.height";
    String JDGS_BB_ROI_X_PARAMETER = "bb.roi.x";
    String JDGS_BB_ROI_Y_PARAMETER = "bb.roi.y";
    String JDGS_BB_ROI_WIDTH_PARAMETER = "bb.roi.width";
    String JDGS_BB_ROI_HEIGHT_PARAMETER = "bb.roi.height";
    String JDGS_ROTATION_PARAMETER = "rotation";
    String JDGS_GENERATE_TIFF_TARGET_FILENAME = "targetFileName";
    String JDGS_GENERATE_TIFF_MAG_PARAMETER = "mag";
    String JDGS_DOWNLOAD_NATIVE_PARAMETER = "download";
    String JDGS_DOWNLOAD_MULTIPLE_MEDIA_PARAMETER = "downloadMultipleMedia";
    String JDGS_PREPARE_DOWNLOAD_MULTIPLE_MEDIA_PARAMETER = "prepareDownloadMultipleMedia";
    String JDGS_DOWNLOAD_TIFF_PARAMETER = "downloadTiff";
    String JDGS_INQUIRE_TIFF_PARAMETER = "inquireTiff";
    String JDGS_TIFF_NATIVE_CLIENT_EXPORT_FILENAME = "tiffNativeExportFileNameTmp";
    String JDGS_TIFF_NATIVE_EXPORT_STATUS = "NativeExportStatus";
    String JDGS_CREATE_KEY_MEDIA_PARAMETER = "createKeyMedia";
    String JDGS_MEDIA_ID = "mediaId";
    String JDGS_KEY_MEDIA_ALREADY_ERROR = "key media already";
    String JDGS_DOWNLOAD_REPORT_IMAGE_PARAMETER = "downloadReportImage";
    String JDGS_DOWNLOAD_REPORT_IMAGE_THUMBNAIL_PARAMETER = "downloadReportImageThumbnail";
    String JDGS_DOWNLOAD_REPORT_SOURCE_IMAGE_THUMBNAIL_PARAMETER = "downloadReportSourceImageThumbnail";
    String JDGS_ANALYSIS_ID_PARAMETER = "analysisId";
    String JDGS_ANALYSIS_IMAGE_FILE_NAME_PARAMETER = "resultImg";
    String JDGS_IMAGE_FIDELITY_PARAMETER = "imageFidelity";
    String JDGS_IMAGE_FIDELITY_MODIFIED = "modified";
    String JDGS_MEDIA_SET_SERIALIZATION = "mediaSetSerialization";
}
