/*
 * Contract for readers that say whether they can read a workspace file and list its tiles.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mikroscan;

import java.io.File;
import java.io.IOException;

interface RawTileInfoReader {

    boolean canHandle(File swsFile);

    Iterable<RawTileInfo> getRawTileInfos(File swsFile) throws IOException;

}
