package com.quatetix.mscope.imaging.download;

import com.quatetix.mscope.common.http.DownloadException;

import java.io.IOException;

/**
 * Runs one download. HttpDownloader wraps every exception this throws into a DownloadException.
 */
public interface HttpDownload {

	/**
	 * Runs the HTTP download.
	 * @throws IOException
	 * @throws DownloadException
	 * @throws InterruptedException
	 */
	public void run() throws IOException, DownloadException, InterruptedException;
}
