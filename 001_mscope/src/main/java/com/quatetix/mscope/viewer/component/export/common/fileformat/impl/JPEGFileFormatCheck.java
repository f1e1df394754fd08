package com.quatetix.mscope.viewer.component.export.common.fileformat.impl;

import com.quatetix.mscope.viewer.component.export.common.fileformat.FileFormatCheck;

import java.io.File;

/**
 * A JPEG file format check. If the file should not be JPEG type, the check alter its extension.
 * 
 */
public class JPEGFileFormatCheck implements FileFormatCheck {

	@Override
	public File applyCheck(File fileToCheck) {
		if (fileToCheck == null) {
			return null;
		} else {
			final String filename = fileToCheck.getName();
			// The check is case-insensitive and looks only at the suffix, without a dot. "a.JPEG"
			// is kept, and so is "xjpg".
			if (filename.toLowerCase().endsWith("jpg") || filename.toLowerCase().endsWith("jpeg")) {
				return fileToCheck;
			}
			else {
				// Replaces text after the last dot, e.g. "scan.png" to "scan.jpg" and "a.b.png" to
				// "a.b.jpg". A name with no dot, like "scan", becomes "scan.jpg".
				return new File(fileToCheck.getParentFile(), 
						filename.contains(".") 
						? filename.substring(0, filename.lastIndexOf(".")) + ".jpg"
								: filename + ".jpg");
			}
		}
	}

	@Override
	public String getDefaultExtension() {
		return "jpg";
	}

}
