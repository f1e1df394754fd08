/*
 * INI builder that returns a new IniMetadataReader over the input stream, or a new
 * IniMetadataWriter over the output target, on every call.
 */
package com.quatetix.mscope.common.marshalling.metadata.ini;

import com.quatetix.mscope.common.marshalling.metadata.MetadataAccessorBuilder;
import com.quatetix.mscope.common.marshalling.metadata.MetadataOutputTarget;
import com.quatetix.mscope.common.marshalling.metadata.MetadataReader;
import com.quatetix.mscope.common.marshalling.metadata.MetadataWriter;

import java.io.IOException;
import java.io.InputStream;

public class IniMetadataAccessorBuilder
	implements MetadataAccessorBuilder
{
	/**
	 * The reader's constructor is protected, and it is reachable here because both classes share a
	 * package.
	 */
	public MetadataReader getNewReader(InputStream inputStream) {
		return new IniMetadataReader(inputStream);
	}
	
	public MetadataWriter getNewWriter(MetadataOutputTarget outputTarget) throws IOException {
		return new IniMetadataWriter(outputTarget);
	}
}
