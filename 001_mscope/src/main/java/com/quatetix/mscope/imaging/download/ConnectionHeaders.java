package com.quatetix.mscope.imaging.download;

/**
 * Container for HTTP connection header properties
 */
public interface ConnectionHeaders {
	
	/**
	 * Gets a header property from the HTTP response
	 * @param key The property key
	 * @return The property value
	 */
	public String getHeader(String key);

}
