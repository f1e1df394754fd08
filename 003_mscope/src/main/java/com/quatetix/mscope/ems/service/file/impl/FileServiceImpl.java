/*
 * Writes a byte array to a named file, creating the destination folder first.
 */
package com.quatetix.mscope.ems.service.file.impl;

import com.quatetix.mscope.ems.service.file.FileService;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Implementation of the file service.
 *  
 *
 */
public class FileServiceImpl implements FileService {
	/* File service interface method. */
	@Override
	public File write(byte[] bytes, String name, String folder) throws Exception {
		File location = new File(folder);
		location.mkdirs();
		File file = new File(folder, name);
		// FileOutputStream replaces any existing file of that name, and the stream is closed even
		// if the write fails.
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(bytes);
		} finally {
			fos.close();
		}
		return file;
	}
}
