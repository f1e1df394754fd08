/*
 * A layer's segments, iterable as they are or ordered by a supplied comparator, together with
 * their count.
 */
package com.quatetix.mscope.imaging.slides.virtual;

import java.util.Comparator;

public interface VirtualSegmentSet {

	Iterable<VirtualSegment> getSegments();
	Iterable<VirtualSegment> getSegments(Comparator<VirtualSegment> comparator);
	int getSegmentCount();

}
