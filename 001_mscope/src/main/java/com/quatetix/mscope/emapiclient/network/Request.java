package com.quatetix.mscope.emapiclient.network;

import com.quatetix.mscope.imaging.RequestedImagePosition;

import java.io.InputStream;
import java.util.Map;

/**
 * Represents a single request to the server 
 */
public interface Request {
	
	public String getRequestID();
	
	public String getProtocol();
	
	public String getServer();
	
	/**
	 * Zero or less means no port in the URL; the executor then uses 80, or 443 for https.
	 */
	public int getPort();
	
	/**
	 * Appended directly after host and port, so it should start with a slash.
	 */
	public String getPath();
	
	public RequestedImagePosition getImageRequest();
	
	/**
	 * Parameters for the query component of the HTTP request
	 * @return a map of parameter name to value
	 */
	public Map<String, String> getParameters(); 
	
	/**
	 * Handle a successful response from the server
	 * @param aHeaderMap the headers included in the response
	 * @param aStream the response stream
	 */
	public void handleResponse(Map<String, String> aHeaderMap, InputStream aStream);

	/**
	 * Handle an error that occurred during the request process
	 * @param aException the error
	 * @param aShouldReissue whether the request may be reissued
	 */
	public void handleException(Exception aException, boolean aShouldReissue);

}
