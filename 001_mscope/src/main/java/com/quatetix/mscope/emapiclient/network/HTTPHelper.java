package com.quatetix.mscope.emapiclient.network;

import java.util.Map;

/**
 * Convenience utilities to assemble a query string from a URI and a URI from the Request attributes
 * 
 */
public class HTTPHelper {
	/**
	 * @return the query string built from the query string parameters in the request, values are not escaped
	 */
	public static String getQueryStringForRequest(Request request) {
		// Pairs are joined with & in the map's iteration order, e.g. {a=1, b=2} gives "a=1&b=2".
		String qString = "";
		for(Map.Entry<String, String> e : request.getParameters().entrySet()) {
			if(qString.length() > 0) qString += "&";
			qString += e.getKey() + "=" + e.getValue();
		}
		return qString;
	}
	
	/**
	 * @return the URI to use in a GET request, based on the server, port, protocol, and path in the request 
	 */
	public static String getUrlForRequest(Request request) {
		if(request.getPort() > 0) {
			return request.getProtocol() + "://" + request.getServer() + ":"
					+ request.getPort() + request.getPath();			
		}
		return request.getProtocol() + "://" + request.getServer()
		+ request.getPath();
	}
	
	/**
	 * @return the URI to use in a GET request, based on the server, port, protocol, path and query string in the request 
	 */
	public static String getUrlQueryForRequest(Request request) {
		String qString = getQueryStringForRequest(request);
		// The ? separator is added only when there is at least one parameter.
		if(qString.length() > 0) {
			return getUrlForRequest(request) + "?" + qString;
		}
		return getUrlForRequest(request);
	}
	
	/**
	 * @return the path plus the URL query string for the request
	 */
	public static String getUriForRequest(Request request) {
		String qString = getQueryStringForRequest(request);
		if(qString.length() > 0) {
			return request.getPath() + "?" + qString;
		}
		return request.getPath();
	}
	
}
