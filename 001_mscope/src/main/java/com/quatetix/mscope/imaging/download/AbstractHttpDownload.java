package com.quatetix.mscope.imaging.download;

import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.util.IOUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public abstract class AbstractHttpDownload implements HttpDownload {

	/**
	 * Default read timeout in milliseconds, 20 seconds, used when the ConnectionParameters set
	 * none.
	 */
	public static final int REQUEST_TIMEOUT = 20000;
	/**
	 * Character length of the full URL at which requests switch from GET to POST. Example: a
	 * 1999-character URL uses GET, a 2000-character one uses POST.
	 */
	public static final int POST_THRESHOLD = 2000;
	/**
	 * Encoding for the POST body bytes, also sent as the Content-Encoding header value.
	 */
	public static final String CHARACTER_SET = "UTF-8";
	private final URL url;
	private final ConnectionParameters connectionParameters;
	
	public AbstractHttpDownload(URL url, ConnectionParameters connectionParameters) {
		super();
		this.url = url;
		this.connectionParameters = connectionParameters;
	}
	
	/**
	 * Gets the connection initiator for the URL, depending on the length of the URL.
	 * 
	 * @return A GET connection initiator if the length is less than POST_THRESHOLD characters.
	 * 		   A POST connection initiater if the length is at least POST_THRESHOLD characters.
	 */
	protected ConnectionInitiator getConnectionInitiator() {
		if (url.toString().length() < POST_THRESHOLD) {
			return new GetConnectionInitiator(url, connectionParameters);
		} else {
			return new PostConnectionInitiator(url, connectionParameters);
		}
	}
	
	/**
	 * Connection initiator that uses a GET request. All of the URL's query will be in the URL. This
	 * client should be used if the length of the full URL is less than POST_THRESHOLD characters.
	 */
	private static class GetConnectionInitiator implements ConnectionInitiator {

		private final URL url;
		private final ConnectionParameters connectionParameters;
		private HttpURLConnection urlConnection;
		
		private GetConnectionInitiator(URL url, ConnectionParameters connectionParameters) {
			this.url = url;
			this.connectionParameters = connectionParameters;
		}
		
		@Override
		public void open() throws IOException, DownloadException {
			URLConnection _urlConnection = url.openConnection();
			// openConnection gives non-HTTP connection types for schemes such as file or ftp;
			// those are rejected as invalid URLs.
			if (!(_urlConnection instanceof HttpURLConnection)) {
				throw new DownloadException("Only HTTP-based requests are currently supported", DownloadException.Type.INVALID_URL);
			}
			
			urlConnection = (HttpURLConnection) _urlConnection;
			urlConnection.setRequestMethod("GET");
			if (connectionParameters.isReadTimeoutSet()) {
				urlConnection.setReadTimeout(connectionParameters.getReadTimeout());
			} else {
				urlConnection.setReadTimeout(REQUEST_TIMEOUT);
			}
			// Caches are disabled so every request reaches the server.
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("Content-Encoding", CHARACTER_SET);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
		}
		
		@Override
		public HttpURLConnection connect() throws IOException, DownloadException {
			// open() must run first; connect() on a fresh initiator fails fast.
			if (urlConnection == null) {
				throw new IllegalStateException("Connection has not been opened yet.");
			}
			
			urlConnection.connect();
			
			// Reading the response code completes the request. For 4xx and 5xx the error stream is
			// drained and closed before throwing, so the message and code reach the caller.
			if (urlConnection.getResponseCode() >= 400) {
				IOUtil.discardRemainingDataAndClose(urlConnection.getErrorStream());
				throw new DownloadException(urlConnection.getResponseMessage(), urlConnection.getResponseCode());		
			}
			
			return urlConnection;
		}
	}
	
	/**
	 * Connection initiator that runs a POST request. All query parameters are sent as a body text for POST.
	 * The URL itself will not contain any query parameters. This client should be used if the length of
	 * the full, target GET URL is at least POST_THRESHOLD characters.
	 */
	private static class PostConnectionInitiator implements ConnectionInitiator {

		private final URL url;
		private final ConnectionParameters connectionParameters;
		private HttpURLConnection urlConnection;
		
		private PostConnectionInitiator(URL url, ConnectionParameters connectionParameters) {
			this.url = url;
			this.connectionParameters = connectionParameters;
		}
		
		@Override
		public void open() throws IOException, DownloadException {
			// Rebuilds the URL from protocol, host, port and path only, dropping the query, which
			// is sent as the body instead. A port of -1 keeps the scheme default.
			URL _url = new URL (url.getProtocol(), url.getHost(), url.getPort(), url.getPath());
			URLConnection _urlConnection = _url.openConnection();
			if (!(_urlConnection instanceof HttpURLConnection)) {
				throw new DownloadException("Only HTTP-based requests are currently supported", DownloadException.Type.INVALID_URL);
			}
			urlConnection = (HttpURLConnection) _urlConnection;
			urlConnection.setRequestMethod("POST");
			
			if (connectionParameters.isReadTimeoutSet()) {
				urlConnection.setReadTimeout(connectionParameters.getReadTimeout());
			} else {
				urlConnection.setReadTimeout(REQUEST_TIMEOUT);
			}
			urlConnection.setUseCaches(false);
			urlConnection.setRequestProperty("Content-Encoding", CHARACTER_SET);
			// Required before getOutputStream can be used to write the body.
			urlConnection.setDoOutput(true);
		}
		
		@Override
		public HttpURLConnection connect() throws IOException, DownloadException {
			if (urlConnection == null) {
				throw new IllegalStateException("Connection has not been opened yet.");
			}
			
			urlConnection.connect();
			// The body must be written before getResponseCode, which sends the request and reads
			// the reply. The raw query string is the whole body.
			urlConnection.getOutputStream().write(url.getQuery().getBytes(CHARACTER_SET));
			
			if (urlConnection.getResponseCode() >= 400) {
				IOUtil.discardRemainingDataAndClose(urlConnection.getErrorStream());
				throw new DownloadException(urlConnection.getResponseMessage(), urlConnection.getResponseCode());		
			}
			
			return urlConnection;
		}
	}
	
	/**
	 * Initiates a connection to the URL.
	 */
	public static interface ConnectionInitiator {
		/**
		 * Opens the URLConnection for use. This creates no stream.
		 * 
		 * @throws IOException
		 * @throws DownloadException
		 */
		public void open() throws IOException, DownloadException;
		
		/**
		 * Connects to the URL.
		 * 
		 * @return URL connection for the given URL. The URL details have not been read yet. The caller should call
		 * 		   {@link HttpURLConnection#getInputStream()} to read the data.
		 * @throws IOException
		 * @throws DownloadException
		 */
		public HttpURLConnection connect() throws IOException, DownloadException;
	}
	
	/**
	 * Reads headers from the live connection; getHeaderField returns null for an absent key.
	 */
	public static class ConnectionHeadersImpl implements ConnectionHeaders {
		private final HttpURLConnection connection;
		
		public ConnectionHeadersImpl(HttpURLConnection connection) {
			this.connection = connection;
		}
		
		@Override
		public String getHeader(String key) {
			return this.connection.getHeaderField(key);
		}
	}
}
