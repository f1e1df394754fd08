package com.quatetix.mscope.viewer.configuration;

import com.quatetix.mscope.common.media.NumberFormatting;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifierFactory;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.common.media.identifier.MediaReferenceImpl;
import com.quatetix.mscope.viewer.component.attributes.AttributesVisibility;
import com.quatetix.mscope.viewer.component.tracemask.ThumbnailTraceParameter;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class represents the configuration for the viewer
 *
 */
public class BasicConfiguration {
	public static final int DEFAULT_NUMBER_DOWNLOAD_THREADS = 2;

	private static final Logger LOGGER = Logger.getLogger(BasicConfiguration.class);

	private static final String ATTRIBUTES_TO_DISPLAY_DELIMITER = ",";

	private static final String WATERMARK_PATTERN = "watermarkPattern";

	private static final String MINIMUM_TRACE_MAGNIFICATION = "minimumTraceMagnification";

	private static final String TRACE_VISIBLE_AT_STARTUP = "traceVisibleAtStartUp";

	private static final String THUMBNAIL_TRACE_AREA_ALPHA = "thumbnailTraceAreaAlpha";

	private static final String SUB_IMAGE_SIZE_IDENTIFIER = "subImageSizeIdentifier";

	private static final String MINIMUM_OPTICAL_ZOOM = "minimumOpticalZoom";

	public static final String INITIAL_ANNOTATIONS = "showAnnotations";

	public static final String INITIAL_REPORT_IMAGE = "showReportImage";

	private static final String MEDIA_API_SERVLET = "/jdgshttp";

	//PARAMETERS OF QUERY STRING
	private static final String PARAMETER_LANGUAGE = "lang";

	private static final String PARAMETER_REFERENCE = "reference";

	private static final String PARAMETER_MEDIA_API_URL = "mediaApiUrl";

	private static final String PARAMETER_ANNOTATION_API_URL = "annotationApiUrl";

	private static final String PARAMETER_ATTRIBUTES_API_URL = "attributesApiUrl";

	private static final String PARAMETER_ANALYSIS_API_URL = "analysisUrl";

	private static final String PARAMETER_COLLABORATION_API_URL = "collaborationUrl";

	private static final String PARAMETER_REPORT_API_URL = "reportApiUrl";

	private static final String PARAMETER_REPORT_DOWNLOAD_URL = "reportDownloadUrl";

	private static final String PARAMETER_MEDIA_SET_API_URL = "mediaSetApiUrl";

	private static final String PARAMETER_OPTIONS = "options";

	private static final String PARAMETER_ATTRIBUTES_TO_DISPLAY = "attributesToDisplay";

	private static final String PARAMETER_CUSTOM_USERNAME = "customUsername";

	private static final String PARAMETER_MEDIA_HIGHLIGHT_URL = "mediaHighlightApiUrl";

	private static final String PARAMETER_USER_CONFIG_URL = "userConfigUrl";

	private static final String PARAMETER_VIEWER_STATE_API_URL = "viewerStateApiUrl";

	private static final String PARAMETER_VIEWER_STATE_ID = "viewerStateId";

	private static final String PARAMETER_TOOLBAR_ORDER = "toolbarOrder";

	private static final String PARAMETER_AUDIT_API_URL = "auditApiUrl";

	//OPTIONS IN OPTIONS PARAMETER
	
	//Deprecated: use OPTION_SHOW_MEDIA_MSCOPE_ATTRIBUTES and OPTION_SHOW_MEDIA_IMAGE_ATTRIBUTES instead
	private static final String OPTION_ATTRIBUTES_TOOL_HIDDEN = "attributesToolHidden";

	private static final String OPTION_EXPORTS_ENABLED = "enableExports";

	private static final String OPTION_SUBIMAGES_ENABLED = "enableSubImages";

	private static final String OPTION_MEDIA_GENERATION_ENABLED = "enableMediaGeneration";

	private static final String OPTION_CONTINUOUS_ZOOM = "continuousZoomEnabled";

	private static final String OPTION_NUMBER_FORMATTING = "numberFormatting";

	private static final String VIEWER_MAP_VISIBLE = "mapVisible";

	private static final String VIEWER_NAVIGATION_VISIBLE = "navigationVisible";

	private static final String LEFT_SIDEBAR_VISIBLE = "leftSidebarVisible";

	private static final String INITIAL_SIDEBAR_SEGMENT = "initialSidebarSegment";

	public static final String OPTION_NATIVE_LIBRARIES_DISABLED = "nativeJ2kLibrariesDisabled";

	private static final String OPTION_MANUFACTURER_LOGO_VISIBLE = "manufacturerLogoInViewerVisible";

	private static final String OPTION_SLIDE_DEFAULT_LEVEL = "defaultSlideLevel";

	private static final String OPTION_DOCUMENT_DEFAULT_LEVEL = "defaultDocumentLevel";

	private static final String OPTION_MOUSE_LOCATION_ON_ALT = "mouseLocationOnAlt";

	private static final String OPTION_INSERT_ANNOTATIONS_AT_TOP = "insertAnnotationsAtTop";

	private static final String OPTION_NUMBER_DOWNLOAD_THREADS = "numberDownloadThreads";

	private static final String OPTION_INDICATE_MODIFIED_IMAGE = "indicateModifiedImage";

	private static final String OPTION_REPORT_IMAGE_SIZE = "reportImageSize";

	private static final String OPTION_MEDIA_GALLERY_ENABLED = "enableMediaGallery";

	private static final String OPTION_SHOW_ANNOTATION_META_DATA = "showAnnotationMetaData";

	private static final String OPTION_LEAVE_ANNOTATIONS_VISIBLE = "leaveAnnotationsVisible";

	private static final String OPTION_HIDE_ANNOTATION_TITLE_BY_DEFAULT = "hideAnnotationTitleByDefault";

	private static final String OPTION_CSV_SEPARATOR = "csvSeparator";

	private static final String OPTION_CSV_LIST_SEPARATOR = "csvListSeparator";

	private static final String OPTION_SHOW_MEDIA_FILENAME = "showMediaFilename";

	private static final String OPTION_SHOW_MEDIA_MSCOPE_ATTRIBUTES = "showMediaMscopeAttributes";

	private static final String OPTION_SHOW_MEDIA_IMAGE_ATTRIBUTES = "showMediaImageAttributes";

	private final String lang;

	private MediaReference mediaReference;

	private String mediaAPIURL;
	
	private final String mediaSetAPIURL;
	
	private final String annotationAPIURL;

	private final String attributesAPIURL;

	private final String analysisAPIURL;

	private final String collaborationAPIURL;

	private final String reportApiURL;

	private final String reportDownloadURL;

	/**
	 * Holds the raw comma-separated entries of the options parameter, both bare flags such as
	 * mapVisible and key=value pairs. Duplicates collapse and entries are not trimmed, so "
	 * mapVisible" does not match.
	 */
	protected final Set<String> options = new HashSet<String>();

	private final String attributesToDisplay;

	private String customUsername;

	private final String mediaHighlightUrl;

	private final String watermarkPattern;

	private String showAnnotations;

	private final String userConfigUrl;

	private final String viewerStateApiURL;

	private final String viewerStateId;

	private final String toolbarOrder;

	private final String auditApiUrl;

	/**
	 * Every parameter is read once here. A missing one leaves its field null, and most getters
	 * return that value unchanged.
	 */
	public BasicConfiguration(final LifecycleDataExchange.ParameterSource parameterSource) {
		lang = parameterSource.getParameter(PARAMETER_LANGUAGE);
		mediaAPIURL = parameterSource.getParameter(PARAMETER_MEDIA_API_URL);
		mediaSetAPIURL = parameterSource.getParameter(PARAMETER_MEDIA_SET_API_URL);
		annotationAPIURL = parameterSource.getParameter(PARAMETER_ANNOTATION_API_URL);
		attributesAPIURL = parameterSource.getParameter(PARAMETER_ATTRIBUTES_API_URL);
		analysisAPIURL = parameterSource.getParameter(PARAMETER_ANALYSIS_API_URL);
		collaborationAPIURL = parameterSource.getParameter(PARAMETER_COLLABORATION_API_URL);
		reportApiURL = parameterSource.getParameter(PARAMETER_REPORT_API_URL);
		reportDownloadURL = parameterSource.getParameter(PARAMETER_REPORT_DOWNLOAD_URL);
		attributesToDisplay = parameterSource.getParameter(PARAMETER_ATTRIBUTES_TO_DISPLAY);
		customUsername = parameterSource.getParameter(PARAMETER_CUSTOM_USERNAME);
		mediaHighlightUrl = parameterSource.getParameter(PARAMETER_MEDIA_HIGHLIGHT_URL);
		watermarkPattern = parameterSource.getParameter(WATERMARK_PATTERN);
		showAnnotations = parameterSource.getParameter(INITIAL_ANNOTATIONS);
		userConfigUrl = parameterSource.getParameter(PARAMETER_USER_CONFIG_URL);
		viewerStateApiURL = parameterSource.getParameter(PARAMETER_VIEWER_STATE_API_URL);
		viewerStateId = parameterSource.getParameter(PARAMETER_VIEWER_STATE_ID);
		toolbarOrder = parameterSource.getParameter(PARAMETER_TOOLBAR_ORDER);
		auditApiUrl = parameterSource.getParameter(PARAMETER_AUDIT_API_URL);

		String _reference = parameterSource.getParameter(PARAMETER_REFERENCE);
		if (!StringUtils.isEmpty(_reference)) {
			try {
				//if there's no protocol defined in reference, we'll assume its the request query
				if (!_reference.contains("://")) {
					mediaReference = new MediaReferenceImpl(
							new URL(getMediaAPIServlet() + "?" + _reference),
							GlobalMediaIdentifierFactory.getGlobalMediaIdentifier(_reference));
				} else {
					// A full URL is used as given, and only its query part feeds the identifier,
					// so both branches pass a query string.
					URL mediaUrl = new URL(_reference);
					mediaReference = new MediaReferenceImpl(
							mediaUrl,
							GlobalMediaIdentifierFactory.getGlobalMediaIdentifier(mediaUrl.getQuery()));
				}
			} catch (IllegalArgumentException e) {
				// Either failure leaves mediaReference null, which getMediaReference turns into
				// NO_MEDIA_REFERENCE, so a bad reference never makes construction fail.
				logMediaReferenceError(_reference);
			} catch (MalformedURLException e) {
				logMediaReferenceError(_reference);
			}
		}
		String options = parameterSource.getParameter(PARAMETER_OPTIONS);
		if (!StringUtils.isEmpty(options)) {
			// "a,,b" or a leading comma yields an empty entry that is removed below. split already
			// discards trailing empties.
			String[] optionArray = options.split(",");
			this.options.addAll(Arrays.asList(optionArray));
			this.options.remove("");
		}
	}

	private void logMediaReferenceError(final String reference) {
		// A viewerStateId of "0" counts as no viewer state here, although getViewerStateId still
		// parses it to 0.
		boolean hasViewerState = !StringUtils.isEmpty(viewerStateId) && !"0".equals(viewerStateId);
		String msg = "Invalid URL: " + getMediaAPIServlet() + "?" + reference;

		if (hasViewerState) {
			// With a viewer state given, an invalid reference parameter is only logged at info level.
			LOGGER.info(msg);
		} else {
			LOGGER.error(msg);
		}
	}

	public String getLang() {
		return lang;
	}

	/**
	 * Returns the preferred username to display, or null if no username has been specified
	 * @return the preferred username, or null
	 */
	public String getCustomUsername() {
		// Trimmed on every call, so a value of only spaces yields "" rather than null.
		return customUsername != null ? customUsername.trim() : null;
	}

	/**
	 * Retrieve the state of the map visibility.
	 * @return true if map should be visible on startup, false if not.
	 */
	public boolean isMapVisible() {
		return options.contains(VIEWER_MAP_VISIBLE);
	}

	/**
	 * Retrieve the state of the navigation panel visibility.
	 * @return true if navigation should be visible on startup, false if not.
	 */
	public boolean isNavigationVisible() {
		return options.contains(VIEWER_NAVIGATION_VISIBLE);
	}

	/**
	 * Retrieve the state of the left sidebar visibility.
	 * @return true if left sidebar should be visible on startup, false if not.
	 */
	public boolean isLeftSidebarVisible() {
		return options.contains(LEFT_SIDEBAR_VISIBLE);
	}

	/**
	 * Accessor for the reference
	 * @return the MediaReference contained in this URL
	 */
	public MediaReference getMediaReference() {
		// Never returns null.
		return mediaReference != null ?  mediaReference : MediaReference.NO_MEDIA_REFERENCE;
	}

	/**
	 * Gets the API URL for the path to the "Media Servlet" (e.g. 'jdgshttp' servlet)
	 * @return URL to the Media Servlet, not null
	 */
	public String getMediaAPIServlet() {
		return mediaAPIURL + MEDIA_API_SERVLET;
	}

	/**
	 * Gets the API URL for the Media Set API
	 * @return URL to the Media Set API, nullable
	 */
	public String getMediaSetAPIURL() {
		return mediaSetAPIURL;
	}

	/**
	 * Gets the API URL for the Annotation API
	 * @return URL to the Annotation API, nullable
	 */
	public String getAnnotationApiUrl() {
		return annotationAPIURL;
	}

	/**
	 * Gets the API URL for the Attributes API
	 * @return URL to the Attributes API, nullable
	 */
	public String getAttributesApiUrl() {
		return attributesAPIURL;
	}

	/**
	 * Gets the API URL for the Analysis API
	 * @return URL to the Analysis API, nullable
	 */
	public String getAnalysisApiUrl() {
		return analysisAPIURL;
	}

	public String getCollaborationApiUrl() {
		return collaborationAPIURL;
	}

	/**
	 * Gets a string representation of toolbar ids in the order they should be displayed
	 * @return string of toolbar ids, nullable
	 */
	public String getToolbarOrder() {
		return toolbarOrder;
	}

	/**
	 * Gets the API URL for the Report API
	 * @return URL to the Report API, nullable
	 */
	public URL getReportApiURL() {
		// Parsed anew on each call. Text that cannot be parsed as a URL gives null instead of an
		// exception.
		try {
			return new URL(reportApiURL);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Gets the API URL to download a report
	 * @return URL to download a report, nullable
	 */
	public URL getReportDownloadURL() {
		try {
			// Same rule as getReportApiURL: parsed on each call, null when unparsable.
			return new URL(reportDownloadURL);
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Gets the URL to fetch media highlights data
	 * @return URL to the media highlights servlet, nullable
	 */
	public URL getMediaHighlightURL() {
		try {
			return new URL(mediaHighlightUrl);
		} catch(MalformedURLException e) {
			return null;
		}
	}

	/**
	 * Gets a list of attributes to display
	 * @return attribute names to display
	 */
	public Iterable<String> getAttributesToDisplay() {
		if (StringUtils.isEmpty(attributesToDisplay)) {
			return Collections.<String>emptyList();
		}

		// Entries are not trimmed and inner empties stay, so "a, ,b" gives "a", " ", "b". Trailing
		// commas are dropped by split.
		return Arrays.asList(attributesToDisplay.split(ATTRIBUTES_TO_DISPLAY_DELIMITER));
	}

	/**
	 * Gets the watermark pattern to render the collaboration watermark.
	 * @return Watermark pattern
	 */
	public String getWatermarkPattern() {
		return this.watermarkPattern;
	}

	/**
	 * Determines if exports is enabled in the interface
	 * @return true if the option to export is enabled
	 */
	public boolean isExportsEnabled() {
		return options.contains(OPTION_EXPORTS_ENABLED);
	}

	/**
	 * Determines if subimages is enabled in the interface
	 * @return true if the option to generate subimages is enabled
	 */
	public boolean isSubImagesEnabled() {
		return options.contains(OPTION_SUBIMAGES_ENABLED);
	}

	/**
	 * Determines if the Media Attributes Panel should be be displayed.
	 * Deprecated: use isShowMScopeAttributes and isShowImageAttributes instead.
	 * @return true if the attributes panel should not be shown.
	 */
	private boolean isAttributesToolHidden() {
		return options.contains(OPTION_ATTRIBUTES_TOOL_HIDDEN);
	}

	/**
	 * Determines if attributes should be displayed.
	 * @return true if attributes should be displayed, false otherwise
	 */
	public boolean isShowAttributes() {
		// Depends only on the two newer options. attributesToolHidden is not consulted here.
		return (isShowImageAttributes() || isShowMScopeAttributes());
	}

	/**
	 * Determines if the manufacturer logo should be added to the viewer
	 * @return true if logo should be displayed
	 */
	public boolean isManufacturerLogoInViewerVisible(){
		return options.contains(OPTION_MANUFACTURER_LOGO_VISIBLE);
	}

	public String getDefaultSlideLevel() {
		return parseOptions(OPTION_SLIDE_DEFAULT_LEVEL, "");
	}

	public String getDefaultDocumentLevel() {
		return parseOptions(OPTION_DOCUMENT_DEFAULT_LEVEL, "");
	}

	/**
	 * Determines whether zooming is continuous rather than having distinct steps
	 * @return true if zooming should be continuous
	 */
	public boolean isContinuousZoomEnabled() {
		return options.contains(OPTION_CONTINUOUS_ZOOM);
	}

	public boolean isNativeLibrariesEnabled() {
		// Inverted flag: native libraries stay enabled unless nativeJ2kLibrariesDisabled is
		// listed.
		return !options.contains(OPTION_NATIVE_LIBRARIES_DISABLED);
	}

	public boolean isMouseLocationOnAlt() {
		return options.contains(OPTION_MOUSE_LOCATION_ON_ALT);
	}

	/**
	 * Determines whether annotations should be inserted at the top
	 * @return true if the annotations should be inserted at the top, false if append at bottom
	 */
	public boolean isInsertAnnotationsAtTop() {
		 return options.contains(OPTION_INSERT_ANNOTATIONS_AT_TOP);
	}
	
	/**
	 * Gets the minimum trace magnification to enable tracing. 
	 * @return The minimum trace magnification value, 10 if none is configured or it cannot be parsed.
	 */
	public Double getMinimumTraceMagnification() {
		// Falls back to 10 both when the option is missing and when it does not parse as a double.
		String option = parseOptions(MINIMUM_TRACE_MAGNIFICATION, null);
		if (option != null) {
			try {
				return Double.valueOf(option);
			} catch (Exception e) {
				LOGGER.info("Error parsing Double: " + MINIMUM_TRACE_MAGNIFICATION + " from options, null returned.");
			}
		}
		return ThumbnailTraceParameter.MINIMUM_TRACE_MAGNIFICATION_DEFAULT;
	}

	/**
	 * Returns if the trace area is shown when the trace window is opened at startup.
	 * @return true if the trace area should be shown, false if not.
	 */
	public Boolean getTraceVisibleAtStartup() {
		return options.contains(TRACE_VISIBLE_AT_STARTUP);
	}

	/**
	 * Determines if interfaces elements about download media image, modify an image and export software
	 * should display or not
	 * @return true if the option to generate media is enabled
	 */
	public boolean isMediaGenerationEnabled() {
		return options.contains(OPTION_MEDIA_GENERATION_ENABLED);
	}

	/**
	 * Determines if slide in the slide navigation tree should be checkboxed as "modified"
	 * @return true if checkbox should appear for modified slides in slide navigation
	 */
	public boolean isIndicateModifiedImage() {
		return options.contains(OPTION_INDICATE_MODIFIED_IMAGE);
	}

	/**
	 * Determines if Media Gallery is enabled in the interface
	 * @return true if the option to show Media Gallery is enabled
	 */
	public boolean isMediaGalleryEnabled() {
		return options.contains(OPTION_MEDIA_GALLERY_ENABLED);
	}

	/**
	 * Determines if Viewer Tabs is enabled in the interface
	 * @return true if the option to show Viewer Tabs is enabled
	 */
	public boolean isViewerTabsEnabled() {
		return isMediaGalleryEnabled();
	}

	/**
	 * Determines if the media meta data should display with the media
	 * @return true if the media meta data should display when the media displays
	 */
	public Boolean isShowAnnotationMetaData() {
		return options.contains(OPTION_SHOW_ANNOTATION_META_DATA);
	}

	/**
	 * Determines if the annotations should be left visible when media is closed.
	 * @return true if the annotations remain visible when another image opens
	 */
	public Boolean isLeaveAnnotationsVisible() {
		return options.contains(OPTION_LEAVE_ANNOTATIONS_VISIBLE);
	}

	/**
	 * Determines if annotation tile is hidden by default. Users can show it by clicking title area.
	 * @return true if the annotation is hidden by default
	 */
	public Boolean isHideAnnotationTitleByDefault() {
		return options.contains(OPTION_HIDE_ANNOTATION_TITLE_BY_DEFAULT);
	}

	/**
	 * Determines if filename should be displayed in attributes panel.
	 * @return true if filename should be displayed
	 */
	private Boolean isShowMediaFilename() {
		return options.contains(OPTION_SHOW_MEDIA_FILENAME);
	}

	/**
	 * Determines if the attributes from uploadApi should be displayed
	 * @return true if the attributes panel should display these attributes.
	 */
	private Boolean isShowMScopeAttributes() {
		return options.contains(OPTION_SHOW_MEDIA_MSCOPE_ATTRIBUTES);
	}

	/**
	 * Determines if metadata from the image should be displayed
	 * @return true if the attributes panel should display these attributes.
	 */
	private Boolean isShowImageAttributes() {
		return options.contains(OPTION_SHOW_MEDIA_IMAGE_ATTRIBUTES);
	}
	
	/**
	 * Gets the alpha to use when tracing trace area that is outside the thumbnail. 
	 * @return The trace area alpha value capped at 1, 0.5 if there is no valid alpha
	 */
	public Float getThumbnailTraceAreaAlpha() {
		String option = parseOptions(THUMBNAIL_TRACE_AREA_ALPHA, null);
		if (option != null) {
			try {
				Float traceAlpha = Float.valueOf(option);
				// Only the upper bound is capped: "1.7" gives 1, while "-0.2" is returned as is.
				// Missing or unparsable text gives 0.5.
				return traceAlpha > 1 ? 1 : traceAlpha;
			} catch (Exception e) {
				LOGGER.info("Error parsing Float: " + THUMBNAIL_TRACE_AREA_ALPHA + " from options, null returned.");
			}
		}
		return 0.5f;
	}

	public String getSubImageSizeIdentifier() {
		return parseOptions(SUB_IMAGE_SIZE_IDENTIFIER, "");
	}

	public double getMinimumOpticalZoom() {
		// Missing or unparsable values give 0.0.
		String value = parseOptions(MINIMUM_OPTICAL_ZOOM, null);
		if (value != null) {
			try {
				return Double.valueOf(value);
			} catch (NumberFormatException not) {
				LOGGER.info("Error parsing digital zoom value " + value);
			}
		}
		return 0.0;
	}

	public NumberFormatting getNumberFormatting() {
		// When the option is absent, NumberFormatting receives "" rather than null.
		String value = parseOptions(OPTION_NUMBER_FORMATTING, "");
		return NumberFormatting.getForSerializedValue(value);
	}

	public int getNumberDownloadThreads() {
		String value = parseOptions(OPTION_NUMBER_DOWNLOAD_THREADS, null);
		int threads = DEFAULT_NUMBER_DOWNLOAD_THREADS;
		if (value != null) {
			try {
				// Any parsed integer replaces the default of 2, including zero or negative values.
				// Unparsable text keeps 2.
				threads = Integer.valueOf(value);
			} catch (NumberFormatException not) {
				LOGGER.info("Error parsing number-of-download-threads value " + value);
			}
		}
		return threads;
	}

	public String getInitialSidebarSegment() {
		return parseOptions(INITIAL_SIDEBAR_SEGMENT, null);
	}

	public String getCsvSeparator() {
		// Separators are URL-decoded because a raw comma would split the options list and a raw
		// "=" would make the pair unreadable. "csvSeparator=%3B" gives ";", "%2C" gives ",", and
		// "+" decodes to a space. An absent value gives "".
		return decode(parseOptions(OPTION_CSV_SEPARATOR, null));
	}

	public String getCsvListSeparator() {
		return decode(parseOptions(OPTION_CSV_LIST_SEPARATOR, null));
	}

	private static String decode(String value) {
		try {
			return !StringUtils.isEmpty(value) ? URLDecoder.decode(value, "UTF-8") : "";
		} catch (UnsupportedEncodingException ex) {
			return "";
		}
	}

	public Integer[] getInitialAnnotations() {
		// The showAnnotations parameter takes precedence. The option is only the fallback, and its
		// value is then kept in the field for later calls.
		if (StringUtils.isEmpty(showAnnotations)) {
			showAnnotations = parseOptions(INITIAL_ANNOTATIONS, null);
		}
		if (!StringUtils.isEmpty(showAnnotations)) {
			// "all" is passed to callers as the single id -1.
			if ("all".equals(showAnnotations)) {
				return new Integer[]{ -1} ;
			}
			try {
				// Ids are separated by ";" because commas already split the options, so "3;7"
				// gives {3, 7}. One bad id, including the empty one in "3;;7", discards the whole
				// list and yields an empty array.
				String[] annotations = showAnnotations.split(";");
				Integer[] annotationIds = new Integer[annotations.length];
				for (int i = 0; i < annotations.length; i++) {
					annotationIds[i] = Integer.valueOf(annotations[i]);
				}
				return annotationIds;
			} catch (NumberFormatException not) {
				LOGGER.info("Error parsing annotation IDs " + showAnnotations);
			}
		}
		return new Integer[0];
	}

	public Integer getInitialReportImage() {
		String value = parseOptions(INITIAL_REPORT_IMAGE, null);
		if (!StringUtils.isEmpty(value)) {
			try {
				return Integer.valueOf(value);
			} catch (NumberFormatException not) {
				LOGGER.info("Error parsing report image ID " + value);
			}
		}
		// Null when the option is absent or not an integer.
		return null;
	}

	public PixelDimension getReportImageSize() {
		String value = parseOptions(OPTION_REPORT_IMAGE_SIZE, null);
		int size = 0;
		if (!StringUtils.isEmpty(value)) {
			try {
				size = Integer.valueOf(value);
			} catch (NumberFormatException not) {
				LOGGER.info("Error parsing report image size " + value);
			}
		}
		// Zero, negative, missing or unparsable sizes fall back to 128. "256" gives a 256 x 256
		// dimension.
		size = size > 0 ? size : 128;

		return new PixelDimension(size, size);
	}

	public String getUserConfigurationPageUrl() {
		return userConfigUrl;
	}

	public String getViewerStateApiURL() {
		return viewerStateApiURL;
	}

	public Integer getViewerStateId() {
		if (!StringUtils.isEmpty(viewerStateId)) {
			try {
				// Unlike logMediaReferenceError, this returns "0" as the id 0.
				return Integer.valueOf(viewerStateId);
			} catch (NumberFormatException not) {
				LOGGER.info("Error parsing viewer state ID " + viewerStateId);
			}
		}
		return null;
	}

	public String getAuditApiUrl() {
		return auditApiUrl;
	}

	/**
	 * find the key-value pair in options parameter and return the value.
	 * If the key is not found in options parameter, return defaultValue.
	 * @param key the option key
	 * @param defaultValue option value to return when there is no match.
	 * @return the option value whose corresponding key matches the given key.
	 */
	private String parseOptions(String key, String defaultValue) {
		// options is a HashSet, so iteration order is unspecified. If a key appears twice with
		// different values, which one is returned is not fixed. An entry must split into exactly
		// two parts: "k=" (one part after split) and "k=a=b" (three parts) fall through to
		// defaultValue.
		for (String pair : options) {
			String[] kvpair = pair.split("=");
			if (key.equals(kvpair[0]) && kvpair.length == 2) {
				return kvpair[1];
			}
		}
		return defaultValue;
	}

	public void printReport() {
		LOGGER.info("Language: " + lang);
		LOGGER.info("Reference: " + (mediaReference != null && mediaReference.getMediaURL() != null ? mediaReference.getMediaURL().toString() : "NO REFERENCE"));
		LOGGER.info("MediaApiUrl: " + mediaAPIURL);
		LOGGER.info("MediaSetUrl: " + mediaSetAPIURL);
		LOGGER.info("AnnotationApiUrl: " + annotationAPIURL );
		LOGGER.info("AttributesApiUrl: " + attributesAPIURL);
		LOGGER.info("CollaborationApiUrl: " + collaborationAPIURL);
		LOGGER.info("MediaHighlightUrl: " + mediaHighlightUrl);
		LOGGER.info("AnalysisAPIURL: " + analysisAPIURL);
		LOGGER.info("ReportApiUrl: " + reportApiURL);
		LOGGER.info("UserConfigUrl: " + userConfigUrl);
		LOGGER.info("Options: " + options);
	}

	/**
	 * Gets a model representing the attributes metadata that can be displayed in the viewer.
	 * For backwards compatibility, we need to accommodate the option to hide attributes (legacy behavior),
	 * but also support flexibile configuration of which attributes are displayed.
	 * This method returns a model that represents what should be visible.
	 * @return Model that represents what attributes should be visible in the viewer.
	 */
	public AttributesVisibility getAttributesVisibility() {
		AttributesVisibility visibility = new AttributesVisibility();
		visibility.setShowMediaFilename(isShowMediaFilename());
		// The deprecated flag overrides both newer options. The filename setting above applies
		// either way.
		if (isAttributesToolHidden()) {
			LOGGER.warn("The viewer option '" + OPTION_ATTRIBUTES_TOOL_HIDDEN
					+ "' is deprecated. Use '" + OPTION_SHOW_MEDIA_MSCOPE_ATTRIBUTES + "' and '" + OPTION_SHOW_MEDIA_IMAGE_ATTRIBUTES + "' instead.");
			visibility.setShowMscopeAttributes(false);
			visibility.setShowImageAttributes(false);
		}
		else {
			visibility.setShowMscopeAttributes(isShowMScopeAttributes());
			visibility.setShowImageAttributes(isShowImageAttributes());
		}
		return visibility;
	}
}
