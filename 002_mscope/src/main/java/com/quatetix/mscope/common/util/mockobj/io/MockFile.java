/*
 * Test double for java.io.File whose directory flag, children, parent and existence come from its
 * constructor instead of the file system. delete() touches no disk. It only counts calls, so a
 * test can read getDeleteCount() to see how often deletion was attempted.
 */
package com.quatetix.mscope.common.util.mockobj.io;

import java.io.File;

public class MockFile extends File{

	private int deleteCount = 0;
	private boolean directory = false;
	private File[] innerFiles = new File[0];
	private File parentFile;
	private boolean exists = true;
	
	public MockFile(String pathname) {
		super(pathname);
	}
	public MockFile(String pathname, File[] innerFiles){
		super(pathname);
		this.directory = true;
		this.innerFiles = innerFiles;
	}
	public MockFile(String pathname, File parentFile, File[] innerFiles){
		super(pathname);
		this.directory = true;
		this.innerFiles = innerFiles;
		this.parentFile = parentFile;
	}
	public MockFile(String pathname, boolean exists){
		super(pathname);
		this.exists = exists;
	}


	@Override
	public boolean isDirectory(){
		return directory;
	}

	@Override
	public File[] listFiles() {
		return innerFiles;
	}

	@Override
	public File getParentFile() {
		return parentFile;
	}
	
	public void setParentFile(File parentFile){
		this.parentFile = parentFile;
	}
	
	@Override
	public String getParent() {
		// Depends on a parent File set through the three-argument constructor or setParentFile.
		return this.getParentFile().getPath();	
	}

	@Override
	public boolean exists(){
		return exists;
	}
	
	@Override
	public boolean delete() {
		deleteCount++;
		return true;
	}

	public int getDeleteCount(){
		return deleteCount;
	}


}
