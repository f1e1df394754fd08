package com.quatetix.mscope.common.marshalling.metadata;

import com.quatetix.mscope.common.util.NameValuePair;

/**
 * <code>MetadataSet</code> defines the interface for grouping key-value pairs together.
 * Each <code>MetadataSet</code> has a path and zero or more name-value pairs.
 */
public interface MetadataSet
{
	//
	//  INTERFACE METHODS
	//
	/**
	 * Get the path in this <code>MetadataSet</code> of this <code>MetadataSet</code>
	 */
	public String getPath();
	
	/**
	 * Get the value stored against the name given by <code>name</code>
	 */
	public String getValueByName(String name);

	/**
	 * Get an iterator over all name value pairs in this <code>MetadataSet</code>
	 */
	public Iterable<NameValuePair> getNameValuePairs();
	

}
