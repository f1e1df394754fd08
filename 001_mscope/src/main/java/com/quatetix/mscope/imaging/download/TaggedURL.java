package com.quatetix.mscope.imaging.download;

import java.net.URL;

/**
 * Pairs a URL with the tag it was built for, as returned by TaggedURLProvider.
 */
public interface TaggedURL<T> {

	/**
	 * Gets the URL
	 * @return the url
	 */
	public URL getURL();
	
	/**
	 * Gets the tag
	 * @return the tag
	 */
	public T getTag();
}
