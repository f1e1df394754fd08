package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.File;
import java.util.List;

/**
 * A file slide made of several files under one root directory.
 */
public interface MultiFileSlide extends FileSlide
{	
	/**
	 * <p>Returns the root directory of the slide underlying this 
	 * VirtualSlide.</p>
	 * 
	 * @return the slide root directory
	 */
	public File getSlideRoot();
	
	/**
	 * <p>Returns the List of File objects that make up the slide.</p>
	 * 
	 * @return a List of File objects
	 */
	public List<File> getFileList() throws MScopeException;
}
