package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

public interface ProgressCallback {

	/**
	 * Modify progress indicator
	 * 
	 * @param bytesSent bytes uploaded / written so far
	 * @param totalBytes total number of bytes
	 * @param secondsRemaining number of seconds remaining until upload is finished
	 */
	public void setProgress(final long bytesSent, final long totalBytes, final long secondsRemaining);
	
	/**
	 * Modify progress indicator
	 * 
	 * @param percentage current progress as percentage (int value between 0-100)
	 * @param secondsRemaining number of seconds remaining until upload is finished
	 */
	public void setProgress(final int percentage, final long secondsRemaining);
}
