package com.quatetix.mscope.imaging.download;

public interface DownloadIncrementCallback {

	/**
	 * Called to indicate that a block of data was read from the stream.
	 */
	public void receivedDataIncrement();
	
	/**
	 * Used by HttpDownloadImpl, which does not report read increments.
	 */
	public static final DownloadIncrementCallback NO_INCREMENT_CALLBACK = new DownloadIncrementCallback() {
		@Override
		public void receivedDataIncrement() {
			//No handler
		}
	};
}
