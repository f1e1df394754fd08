/*
 * Picks a reader for an mscopedir by probing the multi-file layout first and the single-file
 * layout second, returning null when neither applies; writers are always the single-file kind.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir;

import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.multifile.MScopeDirMfReader;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.singlefile.MScopeDirSfReader;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.singlefile.MScopeDirSfWriter;

import java.io.File;

public class MScopeDirFactory {
	
	public static MScopeDirReader getReader(File fileOrDirectory) {
        // Order matters: a path that both readers accept is read as multi-file.
        if (MScopeDirMfReader.canRead(fileOrDirectory)) {
            return new MScopeDirMfReader(fileOrDirectory);
        }
        if (MScopeDirSfReader.canRead(fileOrDirectory)) {
            return new MScopeDirSfReader(fileOrDirectory);
        }
		return null;
	}
	
	public static MScopeDirWriter getMScopeDirWriter(final File originalImagePath, float quality) {
		return new MScopeDirSfWriter(originalImagePath, quality);
	}

}
