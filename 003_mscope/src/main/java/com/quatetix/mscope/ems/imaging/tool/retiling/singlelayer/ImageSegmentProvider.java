/*
 * Looks up an ImageSegment by sc and z; a lookup may throw any exception.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

public interface ImageSegmentProvider {

    public ImageSegment getImageSegment(int sc, int z) throws Exception;
}
