/*
 * Holds an OutputStream and a PrintWriter but hands out only one kind. Whichever getter is called
 * first locks out the other, which then throws a RuntimeException.
 */
package com.quatetix.mscope.common.marshalling.metadata;

import java.io.OutputStream;
import java.io.PrintWriter;

public abstract class AbstractMetadataOutputTarget
	implements MetadataOutputTarget
{
	//
	//  MEMBERS
	//
	private OutputStream outputStream;
	private PrintWriter printWriter;
	private boolean hasOutputStreamBeenUsed = false;
	private boolean hasPrintWriterBeenUsed = false;
	
	
	//
	//  CONSTRUCTORS
	//
	public AbstractMetadataOutputTarget(OutputStream outputStream, PrintWriter printWriter) {
		this.outputStream = outputStream;
		this.printWriter = printWriter;
	}
	

	//
	//  MetadataOutputTarget INTERFACE IMPLEMENTATION
	//
	public OutputStream getOutputStream() {
		// Calling the same getter again is allowed. Only asking for the second kind after the
		// first has been handed out fails.
		if (hasPrintWriterBeenUsed) {
			throw new RuntimeException("OutputStream cannot be used after PrintWriter has been used");
		}
		
		hasOutputStreamBeenUsed = true;
		return this.outputStream;
	}
	
	public PrintWriter getPrintWriter() {
		if (hasOutputStreamBeenUsed) {
			throw new RuntimeException("PrintWriter cannot be used after OutputStream has been used");
		}
		
		hasPrintWriterBeenUsed = true;
		return this.printWriter;
	}	
}
