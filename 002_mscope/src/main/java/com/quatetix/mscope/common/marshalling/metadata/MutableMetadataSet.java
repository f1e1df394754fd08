/*
 * A metadata set that can grow by appending name-value pairs.
 */
package com.quatetix.mscope.common.marshalling.metadata;

public interface MutableMetadataSet
	extends MetadataSet
{
	public void add(String name, String value);
}
