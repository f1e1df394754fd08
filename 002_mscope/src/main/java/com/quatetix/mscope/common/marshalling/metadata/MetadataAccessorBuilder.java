/*
 * Creates a reader over an input stream, or a writer over an output target, for one format.
 */
package com.quatetix.mscope.common.marshalling.metadata;

import java.io.IOException;
import java.io.InputStream;

public interface MetadataAccessorBuilder {
	MetadataReader getNewReader(InputStream inputStream);
	MetadataWriter getNewWriter(MetadataOutputTarget outputTarget) throws IOException;
}
