/*
 * Wraps a MetadataWriter chosen by format name and writes three sections (static attributes,
 * protocol properties, media properties), each as one metadata set named by a
 * MediaMetadataConstants section name. Writes go straight to the wrapped writer in call order, and
 * flush and close delegate to it. After close the writer field is null, so any later write, flush
 * or close throws a NullPointerException.
 */
package com.quatetix.mscope.emapiclient.metadata;

import com.quatetix.mscope.common.marshalling.MScopeMarshallingFormatException;
import com.quatetix.mscope.common.marshalling.metadata.MetadataMarshalling;
import com.quatetix.mscope.common.marshalling.metadata.MetadataOutputTarget;
import com.quatetix.mscope.common.marshalling.metadata.MetadataWriter;
import com.quatetix.mscope.common.marshalling.metadata.SimpleMetadataSet;
import com.quatetix.mscope.common.util.NameValuePair;

import java.io.IOException;

/**
 * Writes descriptive metadata for a media session in a format determined by the 
 * marshalling scheme. 
 * 
 * See MetadataMarshalling for available formats.
 * 
 */
public class MediaMetadataWriter {
	private MetadataWriter writer;
	private String format;
	
	public MediaMetadataWriter(String format, MetadataOutputTarget outputTarget) throws IOException {
		this.format = format;
		try {
			writer = MetadataMarshalling.getWriter(format, outputTarget);
		} catch(IllegalArgumentException iae) {
			// When the requested format is rejected with IllegalArgumentException, the default
			// format also replaces it in the field, so getFormat and getContentType describe the
			// writer actually built rather than the rejected name.
			this.format = MetadataMarshalling.getDefaultFormat();
			writer = MetadataMarshalling.getWriter(MetadataMarshalling.getDefaultFormat(), outputTarget);
		}
	}
	
	public void flush() {
		writer.flush();
	}
	
	public void close() {
		writer.close();
		writer = null;
	}
	
	public String getContentType() {
		return MetadataMarshalling.getContentType(format);
	}

	public String getFormat() {
		return format;
	}
	
	public void writeStaticAttributes(Iterable<NameValuePair> pairs) throws MScopeMarshallingFormatException {
		writer.writeMetadataSet(new SimpleMetadataSet(MediaMetadataConstants.SECTION_NAME_STATIC_ATTRIBUTES, pairs));
	}

	public void writeProtocolProperties(Iterable<NameValuePair> pairs) throws MScopeMarshallingFormatException {
		writer.writeMetadataSet(new SimpleMetadataSet(MediaMetadataConstants.SECTION_NAME_PROTOCOL_PROPERTIES, pairs));
	}

	public void writeMediaProperties(Iterable<NameValuePair> pairs) throws MScopeMarshallingFormatException {
		writer.writeMetadataSet(new SimpleMetadataSet(MediaMetadataConstants.SECTION_NAME_MEDIA_PROPERTIES, pairs));
	}
	
}
