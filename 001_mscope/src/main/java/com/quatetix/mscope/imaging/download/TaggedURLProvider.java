package com.quatetix.mscope.imaging.download;

/**
 * Provides URLs based on a tag (e.g. imageID, viewportID, etc.).
 */
public interface TaggedURLProvider<T> {
	
	/**
	 * Gets the URL for the tag.
	 * @param tag
	 * @return the URL
	 */
	public TaggedURL<T> getTaggedURL(T tag);

}
