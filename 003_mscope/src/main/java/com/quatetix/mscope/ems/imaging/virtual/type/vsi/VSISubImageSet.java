/*
 * Groups the images of one VSI source: an overview, a list of high-resolution scans and a list of
 * every component. It also gives the source file name, the scan date as a long and the maximum
 * coordinates. open() and close() act on the set as a whole.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.semantics.VsiImageCoordinates;

import java.io.IOException;
import java.util.List;

public interface VSISubImageSet {
	VsiImageCoordinates getMaximumCoordinates();
	VSISubImage getOverview();
	List<VSIHighResScan> getHighResScans();
	List<VSINativeSlideComponent> getAllComponents();
	void open() throws IOException, MScopeException;
	void close() throws IOException;
	String getSourceFileName();
	long getScanDate();
}
