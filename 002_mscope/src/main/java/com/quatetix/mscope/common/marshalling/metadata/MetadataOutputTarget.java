/*
 * Output destination offering a byte stream or a PrintWriter, with flags that tell writers whether
 * they may flush or close it.
 */
package com.quatetix.mscope.common.marshalling.metadata;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public interface MetadataOutputTarget
{
	public boolean isClosable();
	public boolean isFlushable();
	public OutputStream getOutputStream() throws IOException;
	public PrintWriter getPrintWriter() throws IOException;
}
