package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.Closeable;
import java.io.IOException;

/**
 * A Closeable whose resource is opened again through open.
 */
public interface OpenAndClosable extends Closeable
{
	/**
	 * Reports whether the resource is currently open.
	 */
	public boolean isOpen();
	
	/**
	 * Opens the resource that may be closed by the 
	 * {@link #close} method.
	 * 
	 * @throws MScopeException 
	 */
	public void open() throws MScopeException, IOException;
}
