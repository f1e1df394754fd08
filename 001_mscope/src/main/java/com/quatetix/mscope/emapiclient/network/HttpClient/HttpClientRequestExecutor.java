package com.quatetix.mscope.emapiclient.network.HttpClient;

import com.quatetix.mscope.emapiclient.network.HTTPHelper;
import com.quatetix.mscope.emapiclient.network.Request;
import com.quatetix.mscope.emapiclient.network.exception.HTTPException;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

public class HttpClientRequestExecutor implements Runnable {

	private static final Logger LOGGER = Logger.getLogger(HttpClientRequestExecutor.class);
	
	private HttpClientConnection connection; 
	private HttpClient httpClient;
	
	private final LinkedList<Request> requestQueue; 
	
	/**
	 * Read by run only between requests; stop alone does not wake a waiting thread.
	 */
	private boolean doStop;

	public HttpClientRequestExecutor(HttpClientConnection aConnection, 
									 String aServer, 
									 int aPort,
									 String aProtocol) {
		connection = aConnection;
		
		requestQueue = new LinkedList<Request>();
		
		doStop = false;
		
		// for JPIP, treat as HTTP
		if("jpip".equals(aProtocol)) {
			// jpip is sent as plain HTTP; a missing port then defaults to 80, or 443 for https.
			aProtocol = "http";
		}
		if(aPort <= 0) {
			if("https".equals(aProtocol)) {
				aPort = 443;
			} else {
				aPort = 80;
			}
		}
		
		// true makes the connection manager close the connection after each request, so none is
		// kept alive between requests.
		httpClient = new HttpClient(new SimpleHttpConnectionManager(true));
		httpClient.getHostConfiguration().setHost(aServer, aPort, aProtocol);
	}
	
	/**
	 * Add a request to the request queue and wake the executor thread if it is waiting
	 */
	void issueRequest(Request aRequest) {
		synchronized(requestQueue) {
			// Requests are added at the head and taken from the head, so the newest waiting
			// request runs first.
			requestQueue.addFirst(aRequest);
			requestQueue.notifyAll();
		}
	}
	
	/**
	 * @return true if the connection to the server is open
	 */
	public synchronized boolean isConnected() {
		return true;
	}
	
	/**
	 * Instruct the executor to stop execution. This method does not unblock a waiting queue, but the thread is
	 * expected to be interrupted after the stop is called
	 */
	public void stop() {
		doStop = true;
	}

	@Override
	public void run() {
		while(!doStop) {
			try {
				Request nextRequest = null;
				synchronized(requestQueue) {
					if(requestQueue.isEmpty()) {
						requestQueue.wait();
					}
					nextRequest = requestQueue.removeFirst();
				}
				executeRequest(nextRequest);
			} catch(InterruptedException ie) {
				// An interrupt only ends the loop when stop has been called first.
				LOGGER.error("Received interrupt");
			}
		}
	}
	
	/**
	 * Send a request to the NetworkTarget and retrieve the result. This method handles the building and
	 * sending of the request and the retrieving and acting on the result appropriately 
	 */
	private synchronized void executeRequest(Request request) {
		String url = HTTPHelper.getUrlQueryForRequest(request);
		
		LOGGER.debug("Executing " + url);
		
		GetMethod getMethod = new GetMethod(url);
		try {
			// Have the client execute the GET request.
			this.httpClient.executeMethod(getMethod);
			
			// Ensure a success.
			if (getMethod.getStatusCode() >= HttpStatus.SC_MULTIPLE_CHOICES) {
				
				// Handle case where an image channel has become invalid
				if (getMethod.getStatusCode() == HttpStatus.SC_NOT_FOUND
						|| getMethod.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
					// A 404 or 400 whose status text mentions a channel becomes
					// IllegalStateException, which closes the connection and asks for a reissue.
					if (getMethod.getStatusText().contains("channel")) {
						throw new IllegalStateException(
								"Connection has been closed and reopened");
					}
				}
				// Send the original exception along in case something else
				// wants to handle it.
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("HTTP Error " + getMethod.getStatusCode()
							+ " " + getMethod.getResponseBodyAsString());
				}
				// Other statuses of 300 or above are reported as an HTTPException.
				throw new HTTPException(request, getMethod.getStatusCode(),
						getMethod.getStatusText());
			}
			
			/*
			 * Convert response to a name/value Map to decouple Request client
			 * from underlying HTTP library.
			 */
			Map<String, String> headerMap = convertResponseHeaders(getMethod
					.getResponseHeaders());
			// The stream is only valid until handleResponse returns; the connection is released in
			// finally.
			InputStream responseStream = getMethod.getResponseBodyAsStream();
			
			if (LOGGER.isDebugEnabled()) {
				String message = getMethod.getStatusCode() + " - "
						+ getMethod.getStatusText();
				LOGGER.debug("Handling response (" + message + ") to " + url);
			}
			
			// Tell the request that it is done.
			request.handleResponse(headerMap, responseStream);

		// Handle an invalid channel error.
		} catch (IllegalStateException e) {
			connection.notifyUsersAboutCloseEvent();
			request.handleException(e, true);

		// The server could not be connected to.
		} catch (ConnectException e) {
			// This catch must stay before the SocketException one, since ConnectException is a
			// subclass; a refused connection is not reissued.
			connection.notifyUsersAboutCloseEvent();
			request.handleException(e, false);
		
		// The connection was prematurely closed.
		} catch (SocketException e) {
			connection.notifyUsersAboutCloseEvent();
			// A connection closed mid-request is reported as reissuable.
			request.handleException(e, true);
		
		// Some other exception was thrown.
		} catch (Exception e) {
			request.handleException(e, false);
		
		} finally {
			getMethod.releaseConnection();
		}
	}
	
	/**
	 * Convert response to a name/value Map to decouple Request client from underlying HTTP library.
	 * 
	 * @param origHeaders the original response headers.
	 * @return a new <code>Map</code> of header names to values.
	 */
	private Map<String, String> convertResponseHeaders(Header[] origHeaders) {
		Map<String, String> headers = new HashMap<String, String>();
		// A repeated header name keeps only its last value.
		for (Header header : origHeaders) {
			headers.put(header.getName(), header.getValue());
		}
		return headers;
	}
	
}
