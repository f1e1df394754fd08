package com.quatetix.mscope.imaging.download;

import java.net.URL;

/**
 * Immutable pair; neither the tag nor the URL is checked for null.
 */
public class SimpleTaggedURL<T> implements TaggedURL<T> {

	private final T tag;
	private final URL url;
	
	public SimpleTaggedURL(T tag, URL url) {
		super();
		this.tag = tag;
		this.url = url;
	}

	/**
	 * Gets the tag
	 * @return the tag
	 */
	@Override
	public T getTag() {
		return tag;
	}

	/**
	 * Gets the URL
	 * @return the url
	 */
	@Override
	public URL getURL() {
		return url;
	}
}
