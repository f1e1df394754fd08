/*
 * Per-segment tile sink that the retiler writes to and asks which tiles already exist.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import java.io.IOException;

public interface TileStorer {

	void storeTile(int x, int y, byte[] tileImageBytes) throws Exception;

	boolean hasTile(int x, int y) throws IOException;
}
