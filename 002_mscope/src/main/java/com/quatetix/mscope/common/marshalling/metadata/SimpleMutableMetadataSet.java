/*
 * Appendable metadata set that keeps its pairs in insertion order in a linked list.
 */
package com.quatetix.mscope.common.marshalling.metadata;

import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;

import java.util.LinkedList;
import java.util.List;

public class SimpleMutableMetadataSet
	extends SimpleMetadataSet
	implements MutableMetadataSet
{
	private List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
	
	public SimpleMutableMetadataSet(String path) {
		super(path);
		// Hands the same list to the parent, so later add calls show up in getNameValuePairs and
		// getValueByName.
		setNameValuePairs(nameValuePairs);
	}
	
	public void add(String name, String value) {
		nameValuePairs.add(new ImmutableNameValuePair(name, value));
	}
}
