/*
 * Implements the set-level writing methods of MetadataWriter using the context and pair methods
 * that each format's subclass supplies.
 */
package com.quatetix.mscope.common.marshalling.metadata;

import com.quatetix.mscope.common.marshalling.MScopeMarshallingFormatException;
import com.quatetix.mscope.common.util.NameValuePair;

import org.apache.log4j.Logger;

public abstract class AbstractMetadataWriter
	implements MetadataWriter
{
	//
	//  CONSTANTS
	//
	private static final Logger LOGGER = Logger.getLogger(AbstractMetadataWriter.class);
	

	//
	//  MetadataWriter INTERFACE IMPLEMENTATION
	//
	public void writeMetadataSets(Iterable<MetadataSet> metadataSets) throws MScopeMarshallingFormatException {
		for (MetadataSet metadataSet : metadataSets) {
			writeMetadataSet(metadataSet);
		}
	}

	/**
	 * A failure in openNewContext propagates and also stops writeMetadataSets. A bad pair, by
	 * contrast, is only logged at warn level and skipped, so the remaining pairs are still written
	 * and the context is still closed.
	 */
	public void writeMetadataSet(MetadataSet metadataSet) throws MScopeMarshallingFormatException {
		openNewContext(metadataSet.getPath());
		for (NameValuePair nameValuePair : metadataSet.getNameValuePairs()) {
			try {
				writeNameValuePair(nameValuePair);
			}
			catch (MScopeMarshallingFormatException e) {
				LOGGER.warn("Could not write metadata pair " + nameValuePair.getName() + ": " + nameValuePair.getValue(), e);
			}
		}
		closeCurrentContext();
	}

	public void writeNameValuePair(NameValuePair nameValuePair) throws MScopeMarshallingFormatException {
		writeNameValuePair(nameValuePair.getName(), nameValuePair.getValue());
	}
}
