package com.quatetix.mscope.common.marshalling.metadata;

import com.quatetix.mscope.common.marshalling.metadata.ini.IniMetadataAccessorBuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides a central level of indirection between the construction of
 * readers and writers and the generic interfaces which should be used.
 * By using the methods in this facade class rather than construction
 * readers or writers directly, you provide flexibility in the future
 * for swapping out the metadata format chosen for persistence.
 */
public class MetadataMarshalling {
	//
	//  NESTED CLASSES AND INTERFACES
	//
	public enum MarshallingFormat {
		/**
		 * The constant's name is the format string accepted by getWriter, getReader and
		 * getContentType. One builder instance is shared by every call for this format.
		 */
		INI("text/plain", new IniMetadataAccessorBuilder());
	
		//
		//  MEMBERS
		//
		private String contentType;
		private MetadataAccessorBuilder builder;
		
		
		//
		//  CONSTRUCTORS
		//
		private MarshallingFormat(String contentType, MetadataAccessorBuilder builder) {
			this.contentType = contentType;
			this.builder = builder;
		}
		
		
		//
		//  GETTERS AND SETTERS
		//
		public String getContentType() {return this.contentType;}
		MetadataAccessorBuilder getBuilder() {return this.builder;}
	}
	
	
	//
	//  INTERFACE CONSTANTS
	//
	public static String getDefaultFormat() {
		// Returns the enum name, so the result is always accepted by valueOf.
		return MarshallingFormat.INI.name();
	}
	

	//
	//  INTERFACE METHODS
	//
	public static MetadataWriter getWriter(String format, MetadataOutputTarget outputTarget) throws IllegalArgumentException, IOException {
		// valueOf is case-sensitive. It throws IllegalArgumentException for an unknown name and
		// NullPointerException for null.
		return MarshallingFormat.valueOf(format).getBuilder().getNewWriter(outputTarget);
	}
 	
	public static MetadataReader getReader(String format, InputStream inputStream) throws IllegalArgumentException {
		return MarshallingFormat.valueOf(format).getBuilder().getNewReader(inputStream);
	}

	/**
	 * The result follows enum declaration order and holds exactly the names valueOf accepts.
	 */
	public static String[] getAvailableFormats() {
		MarshallingFormat[] formats = MarshallingFormat.values();
		String[] result = new String[formats.length];
		for (int i = 0; i < formats.length; i++) {
			result[i] = formats[i].name();
		}
		return result;
	}

	/**
	 * Same lookup rules as getWriter. For example, "INI" gives "text/plain".
	 */
	public static String getContentType(String format) throws IllegalArgumentException {
		return MarshallingFormat.valueOf(format).getContentType();
	}
}
