/*
 * Base for writers that emit text one line at a time. It takes the PrintWriter from an output
 * target once, at construction, and only flushes or closes that writer when the target's flags
 * allow it.
 */
package com.quatetix.mscope.common.marshalling.metadata;

import java.io.IOException;
import java.io.PrintWriter;

public abstract class AbstractLineBasedMetadataWriter
	extends AbstractMetadataWriter
{
	//
	//  MEMBERS
	//
	private PrintWriter writer;
	private boolean isWriterClosable;
	private boolean isWriterFlushable;
	
	
	
	//
	//  CONSTRUCTORS
	//
	public AbstractLineBasedMetadataWriter(MetadataOutputTarget outputTarget)
		throws IOException
	{
		this.writer = outputTarget.getPrintWriter();
		this.isWriterClosable = outputTarget.isClosable();
		this.isWriterFlushable = outputTarget.isFlushable();
	}
	

	//
	//  MetadataWriter INTERFACE IMPLEMENTATION
	//
	public void flush() {
		if (isWriterFlushable) {
			this.writer.flush();
		}
	}
	
	public void close() {
		// Flushing first makes buffered lines reach the target even when the target is not
		// closable and the writer is left open.
		flush();
		if (isWriterClosable) {
			this.writer.close();
		}
	}
	
	protected void println() {
		this.writer.println();
	}
	
	protected void println(String line) {
		this.writer.println(line);
	}
}
