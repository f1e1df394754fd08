package com.quatetix.mscope.viewer.component.export.common.fileformat.impl;

import com.quatetix.mscope.viewer.component.export.common.fileformat.FileFormatCheck;

import java.io.File;

/**
 * A TIFF file format check. If the file should not be a TIFF type, the check alters its extension.
 * 
 */
public class TIFFFileFormatCheck implements FileFormatCheck {

	@Override
	public File applyCheck(File fileToCheck) {
		if (fileToCheck == null) {
			return null;
		} else {
			final String filename = fileToCheck.getName();
			// The check is case-insensitive and looks only at the suffix, without a dot. "a.TIFF"
			// is kept, and so is "xtif".
			if (filename.toLowerCase().endsWith("tif") || filename.toLowerCase().endsWith("tiff")) {
				return fileToCheck;
			}
			else {
				// Replaces text after the last dot, e.g. "scan.png" to "scan.tif" and "a.b.png" to
				// "a.b.tif". A name with no dot, like "scan", becomes "scan.tif".
				return new File(fileToCheck.getParentFile(), 
						filename.contains(".") 
						? filename.substring(0, filename.lastIndexOf(".")) + ".tif"
								: filename + ".tif");
			}
		}
	}

	@Override
	public String getDefaultExtension() {
		return "tif";
	}

}
