package com.quatetix.mscope.emapiclient.metadata;

/**
 * Single point of definition for the section names in metadata sets
 *
 */
public interface MediaMetadataConstants {
	
	/** Identifies the static attributes built into the MediaSession */
	public static final String SECTION_NAME_STATIC_ATTRIBUTES = "StaticAttributes";
	
	/** Identifies a set of attributes which change programmatically */
	public static final String SECTION_NAME_DYNAMIC_ATTRIBUTES = "DynamicAttributes";
	
	/**
	 * Identifies the properties associated with a media element  
	 */
	public static final String SECTION_NAME_MEDIA_PROPERTIES = "MediaProperties";
	
	/** Identifies the protocol capabilities of the MediaSession */
	public static final String SECTION_NAME_PROTOCOL_PROPERTIES = "Protocol";
	
	/** Header name to specify the content marshalling scheme for static attributes */
	public static final String CONTENT_MARSHALLING_HEADER_NAME = "MScope-Content-Marshalling";
	
	/** Header value to specify the default marshalling for attributes */
	public static final String CONTENT_MARSHALLING_DEFAULT = "INI";
}
