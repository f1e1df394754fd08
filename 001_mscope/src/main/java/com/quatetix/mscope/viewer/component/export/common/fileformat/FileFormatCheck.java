package com.quatetix.mscope.viewer.component.export.common.fileformat;

import java.io.File;

/**
 * An interface that defines the behaviour of classes that apply a file format check to a file to be used for saving an image.
 * 
 */
public interface FileFormatCheck {

	/**
	 * @return the default file extension 
	 */
	String getDefaultExtension();
	
	/**
	 * Applies a file format check to a file to be used for saving an image. If the file is not null and
	 * does not satisfy a particular criterion, it is modified to satisfy it.
	 * @param fileToCheck	the file to check
	 * @return the checked file
	 */
	File applyCheck(File fileToCheck);
}
