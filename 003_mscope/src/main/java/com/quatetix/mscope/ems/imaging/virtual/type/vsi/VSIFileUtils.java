/*
 * Locates the folder of extra image files that sits beside a .vsi slide. The constants give the
 * names and patterns used for the stack folders and frame files inside it.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi;

import java.io.File;

public class VSIFileUtils {
	public static final String SUBFILE_DIRECTORY_PREFIX = "stack";
	/**
	 * Accepts names that start with frame_t and end in .ets or .wtp.
	 */
	public static final String SUBFILE_FILENAME_PATTERN = "^frame_t.*\\.(ets|wtp)$";
	public static final String SUBFILE_FILENAME_BASE = "frame_t";
	
	/**
	 * Drops the last four characters of the name. For /data/slide_1.vsi it tries /data/_slide_1_;
	 * if that does not exist, it returns /data/_slide 1_ without checking it. A file with no
	 * parent makes new StringBuffer(null) throw NullPointerException.
	 */
	public static String extractSubfilesDirectoryPath(File file) {
		String filenameWithoutExtension = file.getName().substring(0, file.getName().length() - ".vsi".length());
		StringBuffer buf = new StringBuffer(file.getParent());
		buf.append("/_");
		buf.append(filenameWithoutExtension);
		buf.append("_");
		if(new File(buf.toString()).exists()) {
			return buf.toString();
		} else {
			// Fall back to the directory name with underscores replaced by spaces
			buf = new StringBuffer(file.getParent());
			buf.append("/_");
			buf.append(filenameWithoutExtension.replaceAll("_", " "));
			buf.append("_");
			return buf.toString();
		}
	}
}
