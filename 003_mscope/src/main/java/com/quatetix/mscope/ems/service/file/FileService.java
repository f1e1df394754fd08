package com.quatetix.mscope.ems.service.file;

import java.io.File;

/**
 * A file service that enables files to be written to disk.
 *  
 *
 */
public interface FileService {
	/**
	 * Write the specified byte array to the file name and folder location 
	 * specified and return the File object referencing the new file.
	 * 
	 * @param media The byte array containing the file contents.
	 * @param name The new file name.
	 * @param folder The destination folder on the file system.
	 * @return The file object referencing the new file.
	 * @throws Exception If an error occurs.
	 */
	File write(byte[] media, String name, String folder) throws Exception;
}
