/*
 * Runs one HTTP download: the inherited initiator picks GET or POST, opens and connects, the
 * client reads the response stream and headers, and the input stream is drained and closed however
 * the run ends.
 */
package com.quatetix.mscope.imaging.download;

import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpDownloadImpl extends AbstractHttpDownload {
	
	private final DownloadClient client;
	
	public HttpDownloadImpl(URL url, DownloadClient client) throws DownloadException {
		// The shared default parameters carry no read timeout, so the initiator uses its own
		// fallback.
		this(url, client, ConnectionParameters.DEFAULT_CONNECTION_PARAMETERS);
	}
	
	public HttpDownloadImpl(URL url, DownloadClient client, ConnectionParameters connectionParameters) throws DownloadException {
		super(url, connectionParameters);
		this.client = client;
	}

	@Override
	public void run() throws IOException, DownloadException {
		HttpURLConnection connection = null;
			
		InputStream inputStream = null;
		try {
			ConnectionInitiator clientInitiator = getConnectionInitiator();
			clientInitiator.open();
			connection = clientInitiator.connect();
			
			inputStream = connection.getInputStream();
			
			// No increment callback is passed, so the client gets no per-block progress notices
			// from this class.
			client.doWithInput(inputStream, new ConnectionHeadersImpl(connection), DownloadIncrementCallback.NO_INCREMENT_CALLBACK);
			
		} catch (IOException ioe) {
			// If the failure came before connect returned, connection is still null and
			// handleError does nothing; the original exception is rethrown either way.
			handleError(connection);
			throw ioe;
		} catch (DownloadException de) {
			handleError(connection);
			throw de;
		} finally {
			//Drain the input stream
			IOUtil.discardRemainingDataAndClose(inputStream);
		}
	}
	
	private static void handleError(HttpURLConnection connection) {
		// Close the error stream if one exists
		if (connection != null) {
			IOUtil.discardRemainingDataAndClose(connection.getErrorStream());
		}
	}
}
