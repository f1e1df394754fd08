/*
 * A part of a VSI slide that can be opened, closed, checked for open state and asked for its file
 * size.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.IOException;

public interface VSINativeSlideComponent {
	void open() throws MScopeException, IOException;
	void close();
	boolean isOpen();
	long getFileSize() throws MScopeException;
}
