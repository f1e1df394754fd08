package com.quatetix.mscope.imaging.download;

import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.imaging.download.profiling.DownloadProfiler;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Basic HTTP downloader
 */
public class HttpDownloader {
	
	private static final Logger LOGGER = Logger.getLogger(HttpDownloader.class);
	/**
	 * matches() needs the whole message to match, and . does not cross line breaks, so only
	 * single-line messages containing timeout wording qualify.
	 */
	public static final Pattern TIMEOUT_PATTERN = Pattern.compile(".*(timeout|time out|timed out).*", Pattern.CASE_INSENSITIVE);
	private static final DownloadProfiler DOWNLOAD_PROFILER = DownloadProfiler.getInstance();
	
	/**
	 * Uses the appropriate connection method, depending on whether logging is turned on
	 * 
	 * @param url URL to retrieve
	 * @param client Client to handle the downloaded data
	 * @param connectionParameters extra stuff for the HTTP connection, if required
	 * @return An HTTP retrieval implementation
	 * @throws DownloadException
	 */
	private static HttpDownload getHttpConnection(URL url, DownloadClient client, ConnectionParameters connectionParameters) throws DownloadException {
		// Decided per call, so turning profiling on affects later downloads only.
		if (DOWNLOAD_PROFILER.isLogging()) {
			return DOWNLOAD_PROFILER.getProfiledHttpConnection(url, client, connectionParameters);
		} else {
			return new HttpDownloadImpl(url, client, connectionParameters);
		}
	}
	
	/**
	 * Downloads an input stream from a URL and processes it with a client.
	 * @param url URL to connect to
	 * @param client Client to handle the data
	 * @throws DownloadException
	 */
	public static void download(URL url, DownloadClient client) throws DownloadException {
		download(url, client, ConnectionParameters.DEFAULT_CONNECTION_PARAMETERS);
	}
	
	/**
	 * Downloads an input stream from a URL and processes it with a client.
	 * @param url URL to connect to
	 * @param client Client to handle the data
	 * @param connectionParameters extra stuff for the HTTP connection, if required
	 * @throws DownloadException
	 */
	public static void download(URL url, DownloadClient client, ConnectionParameters connectionParameters) throws DownloadException {
		// A null URL is a silent no-op: no connection is made and the client is never called.
		if (url == null) {
			return;
		}

		HttpDownload download = getHttpConnection(url, client, connectionParameters);
		
		try {
			download.run();	
		} catch(InterruptedException e) {
			// Interruption is logged, the thread's interrupt status is restored and the download
			// is reported as failed.
			LOGGER.info("Interrupted while downloading " + url.toExternalForm() );
			Thread.currentThread().interrupt();
			throw new DownloadException(e, DownloadException.Type.LOW_LEVEL_ERROR);
		} catch (ConnectException e) {
			Matcher m = TIMEOUT_PATTERN.matcher(e.getMessage());
			if(m.matches()) {
				throw new DownloadException(e, DownloadException.Type.TIMEOUT);			        				        				
			} else {
				throw new DownloadException(e, DownloadException.Type.LOW_LEVEL_ERROR);			
			}
		} catch (IOException e) {
			throw new DownloadException(e);
		} catch (DownloadException e) {
			// Rethrown unchanged so the general Exception handler below does not wrap it as
			// RESPONSE_HANDLING_ERROR.
			throw e; //Avoid hitting the Exception catch
		} catch (Exception e) {
			// Any other failure, such as a runtime exception from the client, is reported as a
			// response handling error.
			throw new DownloadException(e, DownloadException.Type.RESPONSE_HANDLING_ERROR);
		}
	}
}
