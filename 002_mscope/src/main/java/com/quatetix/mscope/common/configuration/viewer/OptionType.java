/*
 * Maps each viewer option constant to the string key it is known by, and turns a key back into its
 * constant by searching all constants in order.
 */
package com.quatetix.mscope.common.configuration.viewer;

public enum OptionType {
	
	OPTION_EXPORTS_ENABLED ("enableExports"),
	OPTION_SUBIMAGES_ENABLED ("enableSubImages"),
	OPTION_MEDIA_GENERATION_ENABLED ("enableMediaGeneration"),
	OPTION_CONTINUOUS_ZOOM ("continuousZoomEnabled"),
	OPTION_NUMBER_FORMATTING ("numberFormatting"),
	VIEWER_MAP_VISIBLE("mapVisible"),
	VIEWER_NAVIGATION_VISIBLE("navigationVisible"),
	LEFT_SIDEBAR_VISIBLE ("leftSidebarVisible"), 
	INITIAL_SIDEBAR_SEGMENT ("initialSidebarSegment"),
	OPTION_NATIVE_LIBRARIES_DISABLED ("nativeJ2kLibrariesDisabled"),
	OPTION_MANUFACTURER_LOGO_VISIBLE ("manufacturerLogoInViewerVisible"),
	OPTION_SLIDE_DEFAULT_LEVEL ("defaultSlideLevel"),
	OPTION_MOUSE_LOCATION_ON_ALT ("mouseLocationOnAlt"),
	OPTION_INSERT_ANNOTATIONS_AT_TOP ("insertAnnotationsAtTop"),
	OPTION_NUMBER_DOWNLOAD_THREADS ("numberDownloadThreads"),
	OPTION_INDICATE_MODIFIED_IMAGE ("indicateModifiedImage"),
	OPTION_REPORT_IMAGE_SIZE ("reportImageSize"),
	OPTION_MEDIA_GALLERY_ENABLED ("enableMediaGallery"),
	OPTION_SHOW_ANNOTATION_META_DATA ("showAnnotationMetaData"),
	OPTION_LEAVE_ANNOTATIONS_VISIBLE ("leaveAnnotationsVisible"),
	OPTION_HIDE_ANNOTATION_TITLE_BY_DEFAULT ("hideAnnotationTitleByDefault"),
	OPTION_CSV_SEPARATOR ("csvSeparator"),
	OPTION_CSV_LIST_SEPARATOR ("csvListSeparator"),
	OPTION_SHOW_MEDIA_FILENAME ("showMediaFilename"),
	OPTION_SHOW_MEDIA_MSCOPE_ATTRIBUTES ("showMediaMscopeAttributes"),
	OPTION_SHOW_MEDIA_IMAGE_ATTRIBUTES ("showMediaImageAttributes");
	
	/**
	 * Key string for the option, set once by the constructor from the literal given to each
	 * constant.
	 */
	private String value;
	
	OptionType (String value) { this.value = value; }
	
	/**
	 * Compares the given key with each constant's key using case-sensitive equals and returns the
	 * first match. An unknown key gives null, and so does a null argument, because equals on a
	 * non-null key returns false for null.
	 */
	OptionType getByValue (String value) {
		for (OptionType e : OptionType.values()) {
			if (e.value.equals(value)) return e;
		}
		return null;
	}

	public String getValue() { return value; }
	
}
