/*
 * Declares one source of raw byte content whose read may fail with an IOException.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopejar;

import java.io.IOException;

public interface BytesReader {
	byte[] getAsBytes() throws IOException; 
}
