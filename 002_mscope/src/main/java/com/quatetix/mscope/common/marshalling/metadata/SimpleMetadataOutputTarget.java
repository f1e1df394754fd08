/*
 * Output target over one OutputStream that wraps the stream in a PrintWriter and lets writers both
 * flush and close it.
 */
package com.quatetix.mscope.common.marshalling.metadata;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SimpleMetadataOutputTarget
	extends AbstractMetadataOutputTarget
{
	
	public SimpleMetadataOutputTarget(OutputStream outputStream) {
		super(outputStream, new PrintWriter(outputStream));
	}

	public boolean isClosable() {return true;}
	public boolean isFlushable() {return true;}
}
