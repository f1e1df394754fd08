/*
 * Metadata set backed by any Iterable of pairs, which is scanned from the start on each lookup.
 */
package com.quatetix.mscope.common.marshalling.metadata;

import com.quatetix.mscope.common.util.NameValuePair;

public class SimpleMetadataSet
	implements MetadataSet
{
	private String path;
	private Iterable<NameValuePair> nameValuePairs;

	public SimpleMetadataSet(String path, Iterable<NameValuePair> nameValuePairs) {
		super();
		this.path = path;
		this.nameValuePairs = nameValuePairs;
	}
	
	/**
	 * Leaves the pairs null, so a subclass must call setNameValuePairs before any lookup or
	 * iteration.
	 */
	protected SimpleMetadataSet(String path) {
		this(path, null);
	}
	
	protected void setNameValuePairs(Iterable<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
	}
	
	//
	//  MetadataSet INTERFACE IMPLEMENTATION
	//
	public String getPath() {
		return this.path;
	}

	/**
	 * Returns the value of the first pair whose name is equal, so any later pairs with the same
	 * name are hidden. Returns null when no pair matches.
	 */
	public String getValueByName(String name) {
		for (NameValuePair nameValuePair : this.nameValuePairs) {
			if (name.equals(nameValuePair.getName())) {
				return nameValuePair.getValue();
			}
		}
		return null;
	}

	public Iterable<NameValuePair> getNameValuePairs() {
		return this.nameValuePairs;
	}
}
