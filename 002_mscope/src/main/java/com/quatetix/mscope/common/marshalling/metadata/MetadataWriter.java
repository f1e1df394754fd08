/*
 * Writes metadata as named contexts holding name-value pairs. Callers open a context with a path,
 * write pairs or comments into it, close the context, and finally flush or close the writer.
 */
package com.quatetix.mscope.common.marshalling.metadata;

import com.quatetix.mscope.common.marshalling.MScopeMarshallingFormatException;
import com.quatetix.mscope.common.util.NameValuePair;

public interface MetadataWriter {

	void openNewContext(String path) throws MScopeMarshallingFormatException;
	void closeCurrentContext();
	
	void writeMetadataSets(Iterable<MetadataSet> metadataSets) throws MScopeMarshallingFormatException;
	void writeMetadataSet(MetadataSet metadataSet) throws MScopeMarshallingFormatException;
	void writeNameValuePair(NameValuePair nameValuePair) throws MScopeMarshallingFormatException;
	void writeNameValuePair(String name, String value) throws MScopeMarshallingFormatException;
	void writeComment(String comment);
	void flush();
	void close();
}
