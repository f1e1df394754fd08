/*
 * Writes metadata in INI form: each context becomes a [path] header line, each pair a name = value
 * line, and closing a context adds a blank line.
 */
package com.quatetix.mscope.common.marshalling.metadata.ini;

import com.quatetix.mscope.common.marshalling.MScopeMarshallingFormatException;
import com.quatetix.mscope.common.marshalling.metadata.AbstractLineBasedMetadataWriter;
import com.quatetix.mscope.common.marshalling.metadata.MetadataOutputTarget;

import java.io.IOException;

public class IniMetadataWriter
	extends AbstractLineBasedMetadataWriter
{
	//
	//  MEMBERS
	//
	private String currentContext = null;

	
	//
	//  CONSTRUCTORS
	//
	public IniMetadataWriter(MetadataOutputTarget outputTarget) throws IOException {
		super(outputTarget);
	}
	
	
	//
	//  INTERFACE METHODS
	//
	public void openNewContext(String path) throws MScopeMarshallingFormatException {
		// Contexts cannot nest, so opening a second one before closing the first throws. The path
		// must consist of word characters only, the same form the reader accepts.
		if (this.currentContext != null) {
			throw new MScopeMarshallingFormatException("The INI format does not support nested contexts");
		}
		
		if (!IniHelper.isSectionHeader(path)) {
			throw new MScopeMarshallingFormatException("Not a valid path for a context: " + path);
		}
		this.currentContext = path;
		println("[" + path + "]");
	}

	public void closeCurrentContext() {
		this.currentContext = null;
		println();
	}

	public void writeNameValuePair(String name, String value) throws MScopeMarshallingFormatException {
		if (!IniHelper.isName(name)) {
			throw new MScopeMarshallingFormatException("Not a valid name: " + name);
		}
		
		// A null value is written as an empty string and line breaks become <br />. isName rejects
		// an empty name or one containing an equals sign.
		println(name + " = " + IniHelper.sanitize(value != null ? value : ""));
	}

	public void writeComment(String comment) {
		println(IniHelper.COMMENT_LEAD_INS[0] + " " + comment);
	}
}
