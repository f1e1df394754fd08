package com.quatetix.mscope.imaging.download;

import com.quatetix.mscope.common.http.DownloadException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Simple interface to feed in a DownloadClient to the HttpDownloader. Downloaded data
 * will be passed to the client for processing.
 */
public interface DownloadClient {
	
	/**
	 * Called when the HttpDownloader has opened the connection and is ready for
	 * the client to process data.
	 * @param input
	 * @param headers
	 * @param increment
	 * @throws IOException
	 * @throws DownloadException
	 */
	public void doWithInput(InputStream input, ConnectionHeaders headers, DownloadIncrementCallback increment) throws IOException, DownloadException;
	
	/**
	 * A client with no functionality. Useful for classes that only want to do something
	 * if a generic client is passed in.
	 */
	public static DownloadClient NO_DOWNLOAD_CLIENT = new DownloadClient() {
		// Reads nothing; HttpDownloadImpl still drains and closes the stream after doWithInput
		// returns, so an unread stream is left to the downloader.
		@Override
		public void doWithInput(InputStream input, ConnectionHeaders headers, DownloadIncrementCallback increment) throws IOException, DownloadException {
			//No handling
		} 
	};
}
