/*
 * Empty base class for MetadataReader implementations that adds no behaviour.
 */
package com.quatetix.mscope.common.marshalling.metadata;

public abstract class AbstractMetadataReader
	implements MetadataReader
{

	public AbstractMetadataReader()
	{
		super();
	}

}
