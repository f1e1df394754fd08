package com.quatetix.mscope.emapiclient.media.output;

import com.quatetix.mscope.common.mediaset.MediaType;
import com.quatetix.mscope.common.util.NameValuePair;

import java.util.Collections;
import java.util.List;

/**
 * 
 * An output that carries meta data of a media.
 * Meta data elements come in two forms,
 * 
 * 1. Static Meta data - meta data elements that are static.
 * 2. Dynamic Meta data - meta data elements that are dependent on the code logic (non static).
 * 
 * This class is only concerned with Static metadata.
 *
 */
public class MediaMetaDataOutput extends OutputImpl {

	
	/**
	 * The filename of the media bytes
	 */
	private String mediaFilename;
	
	/**
	 * The media type of the bytes
	 */
	private MediaType mediaType;
	
	/**
	 * List of static meta data attached to the bytes
	 */
	private List<NameValuePair> staticMetaDatas = Collections.<NameValuePair> emptyList();

	
	/**
	 * Creates the MediaMetaDataOutput with an existing header list
	 */
	public MediaMetaDataOutput(
			final MediaType mediaType,
			final String mediaFilename, 
			final List<NameValuePair> mediaHeaders, 
			final List<NameValuePair> staticMetaDatas 
			) {
		
		// The headers are held by OutputImpl; only the filename, type and static meta data are
		// kept here.
		super(mediaHeaders);
		
		this.mediaFilename = mediaFilename;
		this.mediaType = mediaType;

		
		// The given list replaces the empty default. A null list is kept as is, and
		// getStaticMetaDatas then throws NullPointerException.
		this.staticMetaDatas = staticMetaDatas;
	}
	
	
	/**
	 * @return the mediaFilename
	 */
	public String getMediaFilename() {
		return mediaFilename;
	}

	/**
	 * @return the mediaType
	 */
	public MediaType getMediaType() {
		return mediaType;
	}

	/**
	 * @return the staticMetaDatas
	 */
	public List<NameValuePair> getStaticMetaDatas() {
		// Callers get a read-only view. Changes made through the list passed to the constructor
		// still show through it.
		return Collections.unmodifiableList(staticMetaDatas);
	}

}
