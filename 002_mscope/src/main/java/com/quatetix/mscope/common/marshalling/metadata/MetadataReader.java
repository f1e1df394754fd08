package com.quatetix.mscope.common.marshalling.metadata;

import com.quatetix.mscope.common.marshalling.MScopeMarshallingFormatException;

import java.io.IOException;
import java.util.Map;

/**
 * <code>MetadataReader</code> specifies the method signatures for reading in
 * metadata in a hierarchical fashion.  The superclass in the collection heirarchy
 * is the <code>MetadataSet</code> object.  <code>MetadataReader</code> makes no
 * assumptions about the underlying storage scheme for the metadata.  Classes
 * which implement this interface can persist data in XML, the .ini file format,
 * or any other format.
 */
public interface MetadataReader {

	//
	//  INTERFACE METHODS
	//
	/**
	 * Read in a specific <code>MetadataSet</code> by path
	 */
	public MetadataSet readMetadataSet(String path) throws MScopeMarshallingFormatException, IOException;
	
	/**
	 * Get a map of all <code>MetadataSet</code>s held in this <code>MetadataReader</code>, 
	 */
	public Map<String, MetadataSet> readAllMetadataSets()
		throws IOException, MScopeMarshallingFormatException;

	/**
	 * Releases the underlying input. The INI reader also drops its cached sets here, so a later
	 * read goes back to the closed stream and throws IOException.
	 */
	public void close() throws IOException;

}
